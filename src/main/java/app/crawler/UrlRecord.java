package app.crawler;

/**
 * The crawl context's url record.
 */
public interface UrlRecord {
}
