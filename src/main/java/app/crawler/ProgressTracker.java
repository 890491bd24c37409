package app.crawler;

/**
 * The crawl context's progress tracker.
 */
public interface ProgressTracker {
}
