package app.crawler;

/**
 * The crawl context's result cache.
 */
public interface ResultCache {
}
