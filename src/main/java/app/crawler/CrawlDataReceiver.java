package app.crawler;

import java.util.Map;

/**
 * Takes the result of a crawled page (the API111 callback): saves its data,
 * queues its next page or handles its error.
 */
public interface CrawlDataReceiver {

	/**
	 * @param data
	 *            the page's values by name, as the crawler sends them
	 * @param logSeq
	 *            the log sequence of the crawl run
	 * @return "success", "NotAllowRepeatData" when the page's data was
	 *         already saved, or "failure" when it could not be processed
	 */
	String processCrawlData(Map<String, String> data, String logSeq);
}
