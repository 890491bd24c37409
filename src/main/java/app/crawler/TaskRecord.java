package app.crawler;

/**
 * The crawl context's task record.
 */
public interface TaskRecord {
}
