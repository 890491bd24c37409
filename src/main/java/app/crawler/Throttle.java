package app.crawler;

/**
 * The crawl context's throttle.
 */
public interface Throttle {
}
