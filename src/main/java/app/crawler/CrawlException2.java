package app.crawler;

/**
 * Error of the crawler's services. Unchecked: its callers throw it without declaring it.
 */
public class CrawlException2 extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CrawlException2(String message) {
		super(message);
	}
}
