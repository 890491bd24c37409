package app.crawler;

/**
 * The accessors that the services call on the context beside those of
 * {@link CrawlContext}.
 */
public interface BaseContext {

	DataStore getDataStore();

	CrawlCacheStore getCacheClient();
}
