package app.crawler;

/**
 * The crawl context's task tracker.
 */
public interface TaskTracker {
}
