package app.crawler;

/**
 * Version of a cached entry, as read by {@link CacheStore#getVersion(String)} and checked by
 * {@link CacheStore#setIfMatch(String, CacheVersion, Object)}.
 */
public class CacheVersion {

	/**
	 * Null until set.
	 */
	private Integer value;

	private final CacheStore store;

	/**
	 * Leaves the store null.
	 */
	public CacheVersion() {
		this(null);
	}

	public CacheVersion(CacheStore store) {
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
