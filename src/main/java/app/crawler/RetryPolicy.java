package app.crawler;

/**
 * The crawl context's retry policy.
 */
public interface RetryPolicy {
}
