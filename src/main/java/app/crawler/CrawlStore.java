package app.crawler;

/**
 * The crawl context's crawl store.
 */
public interface CrawlStore {
}
