package app.crawler;

/**
 * Base of the stores that keep their entries in a {@link CrawlCacheStore} under keys of their own type.
 */
public abstract class AbstractCacheStore {

	private final CrawlCacheStore client;

	public AbstractCacheStore(CrawlCacheStore client) {
		this.client = client;
	}

	public CrawlCacheStore getClient() {
		return client;
	}

	protected String buildKey(Object key) {
		return getCacheType() + "_" + key;
	}

	protected abstract String getCacheType();
}
