package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

public interface SiteTableDao {
	public List<Crawler_SiteTable> listSortedSites();

	public Crawler_SiteTable findFirstSite();

	public boolean existsById(Long id);

	public Crawler_SiteTable findSite(Long id);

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

	public Crawler_SiteTable addSite(String name, String title, Integer count, Long releaseYear, boolean recordCache, String description,
			String comment, boolean enableSync, Integer sourceId, Integer kind, Integer categoryId, boolean shared,
			Integer imageStatus);

	public Long updateFetchSettings(Crawler_SiteTable site, String alias, boolean enabled, Long createdBy, String coverHash, String markText,
			boolean writable, Integer imageWidth, Integer imageHeight, Integer categoryId, Integer langId);

	public Integer adjustInterval(Long id, int readCount);

	public Integer setIntervalConfig(Long id, boolean checkSimple, Integer delFlag, Integer coverImgId, Integer recTimes);

	public List<Crawler_SiteTable> listSitesPage(Integer pageNumber, Integer pageSize);

	public Integer countSites();

	public boolean setPinnedToSidebar(Long id, boolean enabled);

	public List<Crawler_SiteTable> listSitesByPin(boolean archived);
}
