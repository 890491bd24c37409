package app.crawler;

/**
 * The crawl context's crawl scheduler.
 */
public interface CrawlScheduler {
}
