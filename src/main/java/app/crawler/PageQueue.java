package app.crawler;

/**
 * The crawl context's page queue.
 */
public interface PageQueue {
}
