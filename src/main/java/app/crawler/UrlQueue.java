package app.crawler;

/**
 * The crawl context's url queue: URLs found in crawled data, to be added to
 * the crawl URLs of a site.
 */
public interface UrlQueue {

	void enqueue(Long siteId, String url, Long parentId);
}
