package app.crawler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks the address of a web server.
 */
public final class UrlValidator {

	private UrlValidator() {
	}

	/**
	 * @return whether url is an http or https URL with a host
	 */
	public static boolean isValidUrl(String url) {
		try {
			// Null or text with an unknown scheme makes URL throw MalformedURLException, which
			// reads as false.
			URL u = new URL(url);
			return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) && u.getHost().length() > 0;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
