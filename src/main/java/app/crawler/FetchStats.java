package app.crawler;

/**
 * The crawl context's fetch stats.
 */
public interface FetchStats {
}
