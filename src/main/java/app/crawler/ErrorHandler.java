package app.crawler;

/**
 * The crawl context's error handler.
 */
public interface ErrorHandler {
}
