package app.crawler;

/**
 * The crawl context's runtime info.
 */
public interface RuntimeInfo {
}
