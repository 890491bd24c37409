package app.crawler;

/**
 * A queue of messages for a {@link TaskHandler}.
 */
public interface RequestQueue {

	void add(Request request);

	/**
	 * @return the next message, waiting for one
	 */
	Request take() throws InterruptedException;

	/**
	 * Drops the queued messages of a site.
	 */
	void removeBySiteId(Long siteId);

	/**
	 * Drops the queued messages of a crawl run.
	 */
	void removeByLogId(Long crawlDataLogId);
}
