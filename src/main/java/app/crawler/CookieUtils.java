package app.crawler;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * Turns the cookies of an HTTP answer into the crawler's cookies and back.
 */
public final class CookieUtils {

	private CookieUtils() {
	}

	/**
	 * Keeps only name, value, domain and path. Attributes such as max-age and secure are dropped.
	 */
	public static List<HttpCookieBo> toBoList(Collection<HttpCookie> cookies) {
		List<HttpCookieBo> list = new ArrayList<HttpCookieBo>();
		for (HttpCookie cookie : cookies) {
			list.add(new HttpCookieBo(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath()));
		}
		return list;
	}

	public static List<HttpCookie> toCookieList(List<HttpCookieBo> cookies) {
		List<HttpCookie> list = new ArrayList<HttpCookie>();
		for (HttpCookieBo bo : cookies) {
			// HttpCookie throws IllegalArgumentException for a blank or reserved name.
			HttpCookie cookie = new HttpCookie(bo.getName(), bo.getValue());
			cookie.setDomain(bo.getDomain());
			cookie.setPath(bo.getPath());
			list.add(cookie);
		}
		return list;
	}

	/**
	 * @return the cookies with each cookie once, the later of two alike
	 */
	public static List<HttpCookieBo> normalizeCookies(List<HttpCookieBo> cookies) {
		List<HttpCookieBo> list = new ArrayList<HttpCookieBo>();
		for (HttpCookieBo cookie : cookies) {
			// remove relies on HttpCookieBo.equals. When cookies a and a2 are equal, [a, b, a2]
			// gives [b, a2]: the later one wins and takes the later position.
			list.remove(cookie);
			list.add(cookie);
		}
		return list;
	}

	/**
	 * @return the cookies as the value of a Cookie header, or null
	 */
	public static String toCookieString(List<HttpCookieBo> cookies) {
		if (cookies == null || cookies.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (HttpCookieBo cookie : cookies) {
			// Cookies a=1 and b=2 give "a=1; b=2". Values are appended as stored, without quoting
			// or escaping.
			sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}
}
