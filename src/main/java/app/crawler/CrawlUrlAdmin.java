package app.crawler;

/**
 * The URL admin of the sites: lists, counts, deletes and resets a site's
 * crawl URLs and submits one to be crawled.
 */
public interface CrawlUrlAdmin {

	boolean clearSiteUrlCache(Long siteId);

	boolean recordUrlChange(Long siteId);

	boolean removeSiteUrls(Long siteId);

	boolean deleteUrls(Long siteId, Long[] urlIds);

	boolean resetUrls(Long siteId, Long[] urlIds);

	/**
	 * @return JSON {logSeq, message}
	 */
	String submitCrawlTask(Long userId, Long siteId, String url);

	String listUrlsJson(Long siteId, String url, String status, Integer pageNo, Integer pageSize);

	Integer countUrls(Long siteId, String url, String status);
}
