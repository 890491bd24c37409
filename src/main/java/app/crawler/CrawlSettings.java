package app.crawler;

import java.util.TimeZone;

/**
 * The crawl context's crawl settings: how dates are shown to the user.
 */
public class CrawlSettings {

	private final String dateFormat;

	private TimeZone timeZone = TimeZone.getDefault();

	public CrawlSettings(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * @return the pattern of the dates in the JSON answers
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Takes the time zone of a signed-in member; the language goes to the
	 * system config.
	 */
	public void apply(String timezone, String language) {
		if (timezone != null && !"".equals(timezone)) {
			this.timeZone = TimeZone.getTimeZone(timezone);
		}
	}
}
