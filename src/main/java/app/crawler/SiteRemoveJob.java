package app.crawler;

import java.util.Map;

/**
 * Removes the site named by the parameter siteId.
 */
public class SiteRemoveJob implements JobSchedule.Job {

	@Override
	public void run(CrawlContext context, Map<String, String> params) {
		// A missing or non-numeric siteId throws NumberFormatException, and nothing is removed.
		context.getSiteService().deleteSite(Long.valueOf(params.get("siteId")));
	}
}
