package app.crawler;

import java.io.IOException;

/**
 * Runs a crawl request's rules on a page and its next pages.
 */
public interface Crawler {

	/**
	 * @param source
	 *            the page's code; when null the page at url is fetched
	 */
	void crawl(CrawlRequest2 request, String url, String source, CrawlResponse response) throws IOException;
}
