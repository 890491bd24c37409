package app.crawler;

/**
 * The site administration behind {@link SiteTaskService}, as
 * {@link SiteServiceImpl} offers it.
 */
public interface SiteAdminService {

	/**
	 * These are read as JSON text, not as objects.
	 */
	String listSitesJson();

	String getSiteJson(Long id);

	Long createSite(SiteForm site);

	boolean updateSite(SiteForm site);

	boolean removeSite(Long id);

	String checkRemovable(Long id);

	boolean resetCache(Long siteId);

	boolean isNameTaken(Long siteId, String newSiteName);

	boolean existsById(Long siteId);

	/**
	 * Returns nothing here, unlike the Integer of SiteTableDao.setIntervalConfig.
	 */
	void setIntervalConfig(Long siteId, boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax);

	boolean recountSites();

	Integer countSites();

	String listSitesPageJson(Integer start, Integer count);

	boolean setPinnedToSidebar(Long id, boolean pinned);
}
