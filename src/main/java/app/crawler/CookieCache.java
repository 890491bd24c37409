/*
 * Stores and reads each site's list of login cookies in a CacheStore, under COOKIES_ followed by
 * the site id (site 42 uses COOKIES_42).
 */
package app.crawler;

import java.util.List;

import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * The login cookies of each site, kept in the cache store.
 */
public class CookieCache {

	private static final String PREFIX = "COOKIES_";

	private final CacheStore store;

	public CookieCache(CacheStore store) {
		this.store = store;
	}

	public boolean hasCookies(Long siteId) {
		return store.containsKey(PREFIX + siteId);
	}

	/**
	 * The cast checks only that the value is a List, not the type of its elements.
	 */
	@SuppressWarnings("unchecked")
	public List<HttpCookieBo> getCookies(Long siteId) {
		return (List<HttpCookieBo>) store.getObject(PREFIX + siteId);
	}

	public void putCookies(Long siteId, List<HttpCookieBo> cookies) {
		store.putObject(PREFIX + siteId, cookies);
	}
}
