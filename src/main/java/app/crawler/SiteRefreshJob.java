package app.crawler;

import java.util.Map;

/**
 * Resets the cached crawl settings of the site named by the parameter siteId.
 */
public class SiteRefreshJob implements JobSchedule.Job {

	@Override
	public void run(CrawlContext context, Map<String, String> params) {
		// A missing or non-numeric siteId throws NumberFormatException, and nothing is refreshed.
		context.getSiteService().refreshSiteById(Long.valueOf(params.get("siteId")));
	}
}
