package app.crawler;

/**
 * Switches the live log of the crawl or of a site on and off and reads it.
 */
public interface LiveLogService {

	boolean switchLog(Long siteId, boolean on);

	/**
	 * offset and limit select the entries; the result is JSON text.
	 */
	String listLogsJson(Long siteId, Integer offset, Integer limit);
}
