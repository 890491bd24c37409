/*
 * Declares storage operations on Crawler_SiteTable records: lookup by id or name, insert, update
 * and delete, cache clearing by three routes, fetch and interval settings, paging and sidebar
 * pinning. Implementations decide all behaviour; the interface holds no state and no call order.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

public interface SiteTableDao {
	public List<Crawler_SiteTable> listSortedSites();

	public Crawler_SiteTable findFirstSite();

	public boolean existsById(Long id);

	public Crawler_SiteTable findSite(Long id);

	/**
	 * Shares findSite's signature; the difference on an unknown id is left to the implementation.
	 */
	public Crawler_SiteTable requireSite(Long id);

	public Long insertSite(Crawler_SiteTable site);

	public boolean deleteSite(Long id);

	public boolean updateSiteRecord(Crawler_SiteTable site);

	public boolean refreshSite(Crawler_SiteTable site);

	public boolean isNameTaken(Long id, String name);

	public List<Crawler_SiteTable> listAllSites();

	public boolean refreshSiteById(Long id);

	public boolean clearFetchCacheByPlugin(Long id);

	public boolean clearCacheByHttpRequest(Long id);

	public boolean clearCacheBySession(Long id);

	public boolean saveSiteAndRules(Crawler_SiteTable site);

	public int countByUrlCheck(Long id);

	public Crawler_SiteTable addSite(String siteName, String url, Integer updateMode, Long pluginId, boolean javaScript, String charset,
			String headers, boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax, boolean pinToSidebar,
			Integer maxSize);

	/**
	 * Returns a Long, unlike the other update methods, which return boolean.
	 */
	public Long updateFetchSettings(Crawler_SiteTable site, String url, boolean javaScript, Long pluginId, String charset, String headers,
			boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax, Integer maxSize);

	public Integer adjustInterval(Long id, int direction);

	public Integer setIntervalConfig(Long id, boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax);

	/**
	 * Start and count are boxed Integers, so callers may pass null; how null is handled rests with
	 * the implementation.
	 */
	public List<Crawler_SiteTable> listSitesPage(Integer start, Integer count);

	public Integer countSites();

	public boolean setPinnedToSidebar(Long id, boolean pinned);

	public List<Crawler_SiteTable> listSitesByPin(boolean pinned);
}
