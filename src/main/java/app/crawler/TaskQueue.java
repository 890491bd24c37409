package app.crawler;

/**
 * The crawl context's task queue.
 */
public interface TaskQueue {
}
