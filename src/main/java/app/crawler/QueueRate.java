package app.crawler;

/**
 * The crawl rate of a queue, as a crawl run records it.
 */
public class QueueRate {

	/**
	 * Kept as the given text and never parsed; the object is immutable.
	 */
	private final String rate;

	public QueueRate(String rate) {
		this.rate = rate;
	}

	public String getRate() {
		return rate;
	}
}
