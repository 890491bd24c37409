package app.crawler;

/**
 * A crawl that failed for a cause the crawl can't handle itself.
 */
public class CrawlException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CrawlException(Exception cause) {
		super(cause);
	}
}
