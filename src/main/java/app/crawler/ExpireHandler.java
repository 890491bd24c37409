package app.crawler;

/**
 * The crawl context's expire handler.
 */
public interface ExpireHandler {
}
