/*
 * Reads the cookies held for a URL from the JVM-wide default cookie handler, but only when that
 * handler is a CookieManager; otherwise it returns an empty list.
 */
package app.crawler;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The cookies that the JVM's cookie handler holds for a URL.
 */
public final class CookieUtil {

	private CookieUtil() {
	}

	/**
	 * charset is not used. The URL must convert to a URI, or an IllegalArgumentException carrying
	 * the URL is thrown. The returned list is a new ArrayList.
	 */
	public static List<HttpCookie> load(URL url, String charset) {
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		if (CookieHandler.getDefault() instanceof CookieManager) {
			try {
				cookies.addAll(((CookieManager) CookieHandler.getDefault()).getCookieStore().get(url.toURI()));
			} catch (URISyntaxException e) {
				throw new IllegalArgumentException(url.toString(), e);
			}
		}
		return cookies;
	}
}
