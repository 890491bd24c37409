package app.crawler;

/**
 * The crawl context's task scheduler.
 */
public interface TaskScheduler {
}
