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
	 * Called when the handler is done with a message it took.
	 */
	void done(Request request);

	/**
	 * Drops the queued messages of a site.
	 */
	void removeBySiteId(Long siteId);

	/**
	 * Drops the queued messages of a crawl run.
	 */
	void removeByLogId(Long crawlDataLogId);
}
