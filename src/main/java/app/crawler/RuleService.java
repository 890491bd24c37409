package app.crawler;

import java.util.HashMap;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * The crawl requests of sites, as the crawl of a task takes them.
 */
public class RuleService {

	/**
	 * Required: every method reads its request builder or site service through this context.
	 */
	private final CrawlContext context;

	public RuleService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * @param digest
	 *            the digest of a site's cached crawl request
	 * @param url
	 *            where the crawl sends its data back
	 * @return the request, or null when none is cached under the digest here
	 *         or at the program of url
	 */
	public CrawlRequest2 buildRequest(String digest, String url) {
		// The local cache is tried first. The remote call below is made only on a miss, and only
		// when url is not null.
		CrawlRequest2 request = context.getRequestBuilder().getCachedDataForm(digest, null);
		if (request == null && url != null) {
			// a crawler bot reads it from the program that sent the task: its API110 beside the API111 of url
			request = new ApiInvoker(context).createClient(CrawlDataProvider.class, url.substring(0, url.lastIndexOf('/') + 1)
					+ "API110", new HashMap<String, String>()).getCachedDataForm(digest, null);
		}
		if (request != null) {
			// The url is set on whichever request was found, local or remote.
			request.setUrl(url);
		}
		return request;
	}

	/**
	 * @return the crawl request of the site, sending its data back to url
	 */
	public CrawlRequest2 buildRequest(Long siteId, String url) {
		CrawlRequest2 request = syncRules(context.getSiteService().findSite(siteId), null);
		// The request is built afresh from the site's rules, not read from the digest cache.
		request.setUrl(url);
		return request;
	}

	/**
	 * Builds the site's crawl request anew from its rules and caches it.
	 */
	public CrawlRequest2 syncRules(Crawler_SiteTable site, Long rulesVerId) {
		return context.getRequestBuilder().getCrawlData(site, rulesVerId);
	}
}
