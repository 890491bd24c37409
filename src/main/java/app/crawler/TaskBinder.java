package app.crawler;

/**
 * The crawl context's task binder.
 */
public interface TaskBinder {
}
