package app.crawler;

import java.io.IOException;

/**
 * Tests a site's rules on a page.
 */
public interface TestRunner {

	/**
	 * @param source
	 *            the page's code; when null the page at url is fetched
	 * @param ruleIds
	 *            the rules to test, null for all of the version
	 */
	CrawlResponse crawlUrls(Long siteId, Long rulesVerId, String url, String source, Long[] ruleIds) throws IOException;
}
