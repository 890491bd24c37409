package app.crawler;

/**
 * Outcome codes of a crawled page, sent to the crawl callback as text and compared there with ==,
 * so every value stays within the Integer cache (-128..127).
 */
public final class CrawlStatus {

	public static final Integer SUCCESS = 1;

	/** What the crawler sends when a page was crawled; the callback handles it as SUCCESS. */
	public static final Integer FINISHED = SUCCESS;

	public static final Integer FAILED = 2;

	public static final Integer ERROR = 3;

	public static final Integer WARNING = 4;

	public static final Integer RETRY = 5;

	public static final Integer URL_ERROR = 6;

	public static final Integer NO_CONTENT = 7;

	public static final Integer NO_DATA = 8;

	private CrawlStatus() {
	}
}
