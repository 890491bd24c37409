package app.crawler;

/**
 * Fetched pages kept in the cache store under a key, so that a crawl that
 * goes on with a page does not fetch it again.
 */
public class PageCache {

	private static final String PREFIX = "PAGE_";

	private final CacheStore store;

	public PageCache(CacheStore store) {
		this.store = store;
	}

	public void cacheResponse(String key, FetchResponse response) {
		store.putObject(PREFIX + key, response);
	}

	/**
	 * @return the page cached under the key, or null
	 */
	public FetchResponse get(String key) {
		return (FetchResponse) store.getObject(PREFIX + key);
	}
}
