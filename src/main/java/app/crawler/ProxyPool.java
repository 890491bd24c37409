package app.crawler;

/**
 * The crawl context's proxy pool.
 */
public interface ProxyPool {
}
