/*
 * A locale counts as supported when its language matches the bundle found for it or the fallback
 * locale's language.
 */
package app.crawler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Tells whether the program has messages in a locale's language.
 */
public class LocaleSupport {

	public static boolean isSupported(Locale locale) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(Messages.BUNDLE, locale);
			return bundle.getLocale().getLanguage().equals(locale.getLanguage())
					|| LocaleConfig.defaultLocale.getLanguage().equals(locale.getLanguage());
		} catch (MissingResourceException e) {
			// With no bundle at all, no locale is supported.
			return false;
		}
	}
}
