package app.crawler;

/**
 * The crawl context's crawl limiter.
 */
public interface CrawlLimiter {
}
