package app.crawler;

/**
 * Reports of the crawl runs, as JSON.
 */
public interface CrawlLogApi {

	Integer countLogs(Long siteId);

	boolean deleteLog(Long id);

	String buildStatusJson(Long siteId, Long[] logIds);

	/**
	 * start and size page the logs; the answer is JSON text.
	 */
	String buildPageLogJson(Long siteId, int start, Integer size);

	String buildRecentLogJson(Long siteId);
}
