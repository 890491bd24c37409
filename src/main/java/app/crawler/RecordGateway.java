package app.crawler;

/**
 * Where crawl requests run: this program, or a crawler bot.
 */
public interface RecordGateway {

	void deleteByKey(String key);

	void submit(CrawlTaskBean request);

	void cancel(CrawlTaskBean request);

	/**
	 * Runs a rule test: form is the crawl request as JSON.
	 */
	CrawlResponse insert(Long siteId, String form, String url, String source);

	/**
	 * Pings a URL.
	 */
	CrawlResponse filter(String url, SessionState sessionState);

	/**
	 * Tests the next-link rules of a page.
	 */
	CrawlResponse lookup(String form, String url);

	/**
	 * Fetches a page.
	 */
	CrawlResponse search(String form, String url);

	String getLastError();

	String getSource();

	String getVersionTag();
}
