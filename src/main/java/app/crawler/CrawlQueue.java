package app.crawler;

/**
 * The crawl context's crawl queue: the crawl tasks that the in-process worker
 * runs.
 */
public interface CrawlQueue {

	/**
	 * Queues a task to be sent to its crawler (see
	 * {@link CrawlTaskSender#sendTask(CrawlTaskBean, String)}).
	 */
	void push(CrawlTaskBean task, String queueName);

	/**
	 * Queues a task to be crawled here (see
	 * {@link CookieService#crawlData(CrawlTaskBean)}).
	 */
	void dispatch(CrawlTaskBean task);

	/**
	 * Queues the crawl URLs of a site to be crawled.
	 */
	void startCrawl(Long siteId, String queueName, Long crawlDataLogId);
}
