package app.crawler;

/**
 * The accessors that the services call on the context beside those of
 * {@link CrawlContext}.
 */
public interface BaseContext {

	DataStore getDataStore();

	CrawlCacheStore getCacheClient();

	// issue 4

	// issue 5

	// issue 6

	// issue 7

	// issue 8

	// issue 9

	// issue 10
}
