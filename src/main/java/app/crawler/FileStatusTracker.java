package app.crawler;

/**
 * The crawl context's file status tracker.
 */
public interface FileStatusTracker {
}
