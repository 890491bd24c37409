package app.crawler;

/**
 * Version of a cached entry, as read by {@link CacheStore#getCacheKey(String)} and checked by
 * {@link CacheStore#setIfMatch(String, CacheKey2, Object)}.
 */
public class CacheKey2 {

	private Integer value;

	private final CacheStore store;

	public CacheKey2() {
		this(null);
	}

	public CacheKey2(CacheStore store) {
		this.store = store;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public CacheStore getStore() {
		return store;
	}
}
