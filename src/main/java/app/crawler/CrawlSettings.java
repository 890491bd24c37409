package app.crawler;

/**
 * The crawl context's crawl settings.
 */
public interface CrawlSettings {
}
