package app.crawler;

/**
 * The crawl context's status reporter.
 */
public interface StatusReporter {
}
