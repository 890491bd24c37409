package app.crawler;

/**
 * The crawl context's http client cache.
 */
public interface HttpClientCache {
}
