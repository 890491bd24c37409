package app.crawler;

/**
 * The crawl context's crawl page store.
 */
public interface CrawlPageStore {
}
