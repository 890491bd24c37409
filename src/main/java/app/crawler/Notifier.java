package app.crawler;

/**
 * The crawl context's notifier.
 */
public interface Notifier {
}
