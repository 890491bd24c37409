/*
 * Exposes site management calls that each fetch SiteAdminService from the context's service holder
 * on every call and delegate to it. Every method takes a leading Long id that none of them reads.
 * create and update first reject a blank name, then ask isNameTaken, and only then pack all their
 * arguments into a SiteForm for the admin service. The other methods pass siteId or paging values
 * straight through and return the admin service's result. The three query overloads differ only in
 * their parameter lists: no id, a siteId, or start and count.
 */
package app.crawler;

import java.io.Serializable;

public class SiteTaskService extends BaseService implements Serializable {
	private static final long serialVersionUID = -4728409711880525205L;
	/**
	 * Supplies the service holder for every call and is handed to BaseService through getContext.
	 */
	private CrawlContext context;

	public SiteTaskService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * The id is ignored; returns the JSON listing of all sites.
	 */
	public String query(Long id) {
		return context.getServiceHolder().getSiteAdminService().listSitesJson();
	}

	/**
	 * Only siteId selects the site; the first id is unused.
	 */
	public String query(Long id, Long siteId) {
		return context.getServiceHolder().getSiteAdminService().getSiteJson(siteId);
	}

	public Long create(Long id, String name, String url, String desc, Integer maxSize, String isAuto, String isRepeat,
			String isLoop, String isMerge, String isRepeatData, String isRealtimeCrawl, Integer expiredDaysUrl, String isReverse,
			Integer crawlNumLimit, String urlCheckRegex, String isNotSaveData, String isNotSaveRepeatData, Long urlfetchPluginId, Long httpRequestId, String queueName,
			String deployQueueName, Long urlOriginSiteId, Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode, Integer delay,
			Boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax) {
		// Trimming makes a name of only spaces, such as "   ", fail the same way as null or empty.
		if (name == null || "".equals(name.trim())) {
			throw new ServiceException(Messages.get("siteTask.name.null"));
		}

		SiteAdminService siteAdmin = context.getServiceHolder().getSiteAdminService();
		// create passes null as the id here, while update passes the siteId being edited.
		if (siteAdmin.isNameTaken(null, name)) {
			throw new ServiceException(Messages.get("isExist.name"));
		}

		// The form's id is null for a new site, a literal false sits after urlOriginSiteId, and
		// the last argument is true; update passes null in that last place.
		return siteAdmin.createSite(new SiteForm(null, name, url, desc, maxSize, isAuto, isRepeat, isLoop, isMerge, isRepeatData, isRealtimeCrawl,
				expiredDaysUrl, isReverse, crawlNumLimit, urlCheckRegex, isNotSaveData, isNotSaveRepeatData, urlfetchPluginId, httpRequestId, queueName, deployQueueName, urlOriginSiteId, false,
				maxCrawlQueueLimit, updateMode, urlCheckId, sessionMode, delay, autoInterval, interval, intervalMin, intervalMax, true));
	}

	public Boolean update(Long id, Long siteId, String name, String url, String desc, Integer maxSize, String isAuto, String isRepeat,
			String isLoop, String isMerge, String isRepeatData, String isRealtimeCrawl, Integer expiredDaysUrl, String isReverse, Integer crawlNumLimit,
			String urlCheckRegex, String isNotSaveData, String isNotSaveRepeatData, Long urlfetchPluginId, Long httpRequestId, String queueName, String deployQueueName,
			Long urlOriginSiteId, Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode, Integer delay, Boolean autoInterval,
			Integer interval, Integer intervalMin, Integer intervalMax) {
		if (name == null || "".equals(name.trim())) {
			throw new ServiceException(Messages.get("siteTask.name.null"));
		}

		SiteAdminService siteAdmin = context.getServiceHolder().getSiteAdminService();
		if (siteAdmin.isNameTaken(siteId, name)) {
			throw new ServiceException(Messages.get("isExist.name"));
		}

		// Same form layout as create, but with siteId first and null as the last argument.
		return siteAdmin.updateSite(new SiteForm(siteId, name, url, desc, maxSize, isAuto, isRepeat, isLoop, isMerge, isRepeatData, isRealtimeCrawl,
				expiredDaysUrl, isReverse, crawlNumLimit, urlCheckRegex, isNotSaveData, isNotSaveRepeatData, urlfetchPluginId, httpRequestId, queueName, deployQueueName, urlOriginSiteId, false,
				maxCrawlQueueLimit, updateMode, urlCheckId, sessionMode, delay, autoInterval, interval, intervalMin, intervalMax, null));
	}

	public Boolean remove(Long id, Long siteId) {
		// Delegates removal with no check here; removeCheck is a separate call that returns the
		// admin service's string result.
		return context.getServiceHolder().getSiteAdminService().removeSite(siteId);
	}

	public Boolean resetCache(Long id, Long siteId) {
		return context.getServiceHolder().getSiteAdminService().resetCache(siteId);
	}

	public String removeCheck(Long id, Long siteId) {
		return context.getServiceHolder().getSiteAdminService().checkRemovable(siteId);
	}

	public Boolean updateRate(Long id, Long siteId, boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax) {
		// The admin service's return value is dropped, so this answers true whenever no exception
		// is thrown.
		context.getServiceHolder().getSiteAdminService().setIntervalConfig(siteId, autoInterval, interval, intervalMin, intervalMax);
		return true;
	}

	public Boolean statistic(Long id) {
		return context.getServiceHolder().getSiteAdminService().recountSites();
	}

	public Integer count(Long id) {
		return context.getServiceHolder().getSiteAdminService().countSites();
	}

	public String query(Long id, Integer start, Integer count) {
		// Paging overload; start and count go to the admin service unchanged.
		return context.getServiceHolder().getSiteAdminService().listSitesPageJson(start, count);
	}

	public Boolean pin2Sidebar(Long id, Long siteId, boolean pinned) {
		// siteId and the pinned flag pass straight through.
		return context.getServiceHolder().getSiteAdminService().setPinnedToSidebar(siteId, pinned);
	}

	public Boolean isExist(Long id, Long siteId) {
		return context.getServiceHolder().getSiteAdminService().existsById(siteId);
	}

	/**
	 * Lets BaseService reach the same context this service was built with.
	 */
	@Override
	protected CrawlContext getContext() {
		return context;
	}
}
