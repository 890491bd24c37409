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
	String submitCrawlTask(Long siteId, Long urlId, String url);

	/**
	 * Offset and size page the listing, and countUrls takes the same site, url and status filters,
	 * so together they give a page and its total.
	 */
	String listUrlsJson(Long siteId, String url, String status, Integer offset, Integer size);

	Integer countUrls(Long siteId, String url, String status);
}
