package app.crawler;

import java.util.Locale;

/**
 * The locale a page falls back to.
 */
public class LocaleConfig {

	public static Locale defaultLocale = Locale.ENGLISH;
}
