package app.crawler;

/**
 * The crawl context's progress reporter.
 */
public interface ProgressReporter {
}
