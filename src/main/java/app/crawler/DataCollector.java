package app.crawler;

/**
 * The crawl context's data collector.
 */
public interface DataCollector {
}
