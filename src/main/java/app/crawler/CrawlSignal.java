package app.crawler;

/**
 * The crawl context's crawl signal.
 */
public interface CrawlSignal {
}
