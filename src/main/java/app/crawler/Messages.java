package app.crawler;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the messages bundle (src/main/resources/messages.properties), looked up by key and
 * filled with {@link MessageFormat} when arguments are given. An unknown key is returned as it is.
 */
public final class Messages {

	/** Base name of the bundle. */
	public static final String BUNDLE = "messages";

	private Messages() {
	}

	public static String get(String key, Object... args) {
		return text(key, args);
	}

	private static String text(String key, Object[] args) {
		if (key == null) {
			return null;
		}
		ResourceBundle bundle;
		String pattern;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE);
			pattern = bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or key gives back the key itself.
			return key;
		}
		// Without arguments the pattern is not run through MessageFormat, so a doubled quote as in
		// it''s stays doubled.
		if (args == null || args.length == 0) {
			return pattern;
		}
		Locale locale = bundle.getLocale();
		// The root locale has an empty language; English then governs number formats.
		if (locale == null || "".equals(locale.getLanguage())) {
			locale = Locale.ENGLISH;
		}
		return new MessageFormat(pattern, locale).format(args);
	}
}
