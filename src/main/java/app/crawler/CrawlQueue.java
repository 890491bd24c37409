package app.crawler;

/**
 * The crawl context's crawl queue.
 */
public interface CrawlQueue {
}
