package app.crawler;

/**
 * The crawl context's crawl repo.
 */
public interface CrawlRepo {
}
