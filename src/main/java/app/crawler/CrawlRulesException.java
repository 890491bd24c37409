package app.crawler;

/**
 * Refusal of a crawl rule, e.g. a duplicate name. Unchecked: its callers throw it without declaring it.
 */
public class CrawlRulesException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CrawlRulesException(String message) {
		super(message);
	}
}
