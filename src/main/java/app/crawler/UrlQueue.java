package app.crawler;

/**
 * The crawl context's url queue.
 */
public interface UrlQueue {
}
