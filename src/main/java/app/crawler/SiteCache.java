package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept per site or crawl run in the context's cache store, and the
 * sites themselves, kept in memory.
 */
public class SiteCache {

	/**
	 * Every store key is "SC_" plus the id: put("7", "x", v) uses key "SC_7", field "x".
	 */
	private static final String PREFIX = "SC_";

	private final CacheStore store;

	private final CrawlContext context;

	/**
	 * A concurrent map, so readers can use it while the database load below fills it.
	 */
	private final Map<Long, Crawler_SiteTable> sites = new ConcurrentHashMap<Long, Crawler_SiteTable>();

	private volatile boolean loaded;

	// counts the evictions, so that a reading that one overtook is read again
	private volatile int evictions;

	public SiteCache(CrawlContext context) {
		this.store = context.getCacheStore();
		this.context = context;
	}

	/**
	 * Keeps the value under the id and name.
	 */
	public void put(String id, String name, Object value) {
		store.putObjectField(PREFIX + id, name, value);
	}

	/**
	 * @return the date kept under the id and name, or null
	 */
	public Date getDate(String id, String name) {
		return (Date) store.getObjectField(PREFIX + id, name);
	}

	/**
	 * @return true: the sites are always kept in memory
	 */
	public boolean isCacheEnabled() {
		return true;
	}

	/**
	 * @return the kept sites by id; every site of the database after a start or an eviction
	 */
	public Map<Long, Crawler_SiteTable> getCachedSites() {
		// If an eviction runs during the load, the counter moves and loaded stays false. The next
		// call then reads the database again, so a site the eviction dropped is not wrongly kept.
		// putAll only adds or replaces entries: a site deleted from the database stays until
		// evictSite removes it.
		if (!loaded) {
			int seen = evictions;
			sites.putAll(getSites());
			loaded = seen == evictions;
		}
		return sites;
	}

	/**
	 * @return every site of the database by id, read now
	 */
	public Map<Long, Crawler_SiteTable> getSites() {
		Map<Long, Crawler_SiteTable> map = new HashMap<Long, Crawler_SiteTable>();
		// A full read of every site, done on each call; nothing here caches it.
		for (Object site : context.getDataStore().query("select from " + Crawler_SiteTable.class.getName())) {
			map.put(((Crawler_SiteTable) site).getId(), (Crawler_SiteTable) site);
		}
		return map;
	}

	public boolean hasCachedSite(Long siteId) {
		return getCachedSites().containsKey(siteId);
	}

	public Crawler_SiteTable getCachedSite(Long siteId) {
		return getCachedSites().get(siteId);
	}

	public void putCachedSite(Crawler_SiteTable site) {
		getCachedSites().put(site.getId(), site);
	}

	/**
	 * Drops the site; the kept sites are read again from the database when next asked.
	 */
	public void evictSite(Long siteId) {
		// The count is raised before the site is removed, so a load already running sees the
		// change and does not mark the cache loaded.
		evictions++;
		sites.remove(siteId);
		loaded = false;
	}
}
