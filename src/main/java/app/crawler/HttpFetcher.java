package app.crawler;

import java.io.IOException;

/**
 * Fetches a page with a crawl request's session, cookies and plugin.
 */
public interface HttpFetcher {

	/**
	 * @param useCache
	 *            whether a response cached under cacheKey is taken
	 */
	FetchResponse fetch(CrawlRequest2 crawlRequest, String url, boolean useCache, String cacheKey, String charset)
			throws IOException;
}
