package app.crawler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a date with a pattern.
 */
public final class DateFormatter {

	private DateFormatter() {
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
