package app.crawler;

/**
 * Reports of the crawl runs, as JSON.
 */
public interface CrawlLogApi {

	Integer countLogs(Long id);

	boolean deleteLog(Long id);

	String buildStatusJson(Long projectId, Long[] ids);

	String buildPageLogJson(Long projectId, int start, Integer length);

	String buildRecentLogJson(Long id);
}
