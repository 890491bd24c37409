package app.crawler;

/**
 * The crawl context's record store.
 */
public interface RecordStore<T> {
}
