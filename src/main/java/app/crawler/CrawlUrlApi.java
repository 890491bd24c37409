package app.crawler;

/**
 * The crawl context's crawl url api.
 */
public interface CrawlUrlApi {
}
