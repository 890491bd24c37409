package app.crawler;

import java.net.HttpURLConnection;

/**
 * Puts the cookies of a session on a connection before it is sent.
 */
public final class CookieHeaderWriter {

	private CookieHeaderWriter() {
	}

	public static void write(HttpURLConnection connection, String cookies) {
		// A null string leaves the connection without a Cookie header, while an empty string still
		// sets one. toCookieString gives null for an empty list, so the two fit together.
		if (cookies != null) {
			connection.setRequestProperty("Cookie", cookies);
		}
	}
}
