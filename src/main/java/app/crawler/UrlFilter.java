package app.crawler;

/**
 * The crawl context's url filter.
 */
public interface UrlFilter {
}
