package app.crawler;

/**
 * The crawl rate of a queue, as a crawl run records it.
 */
public class SiteRule {

	private final String rate;

	public SiteRule(String rate) {
		this.rate = rate;
	}

	public String getRate() {
		return rate;
	}
}
