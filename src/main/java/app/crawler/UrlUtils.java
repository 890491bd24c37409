/*
 * Resolves page links against a base URL, splits query strings into parts or name-to-values maps,
 * takes scheme-and-host or directory prefixes by regex, and converts a URL into a URI. Every
 * method is static and keeps no state. The two resolvers log malformed input through
 * ExceptionLogger and return null instead of throwing.
 */
package app.crawler;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL工具类
 */
public class UrlUtils {

	/**
	 * 将预设网页路径与当前网页路径进行拼接, 并返回正确路径
	 */
	public static String resolveAbsoluteUrl(String baseUrl, String pageUrl) {
		// A malformed base URL is logged and turned into null rather than thrown.
		try {
			return resolveUrl(new URL(baseUrl), pageUrl);
		} catch (MalformedURLException e) {
			ExceptionLogger.log("absoluteURL:" + baseUrl + ", " + pageUrl, e);
		}
		return null;
	}

	/**
	 * 指定根路径并计算出当前url所对应的真实地址
	 */
	public static String resolveUrl(URL baseUrl, String pageUrl) {
		// A null or empty link resolves to the base URL itself.
		if (pageUrl == null || "".equals(pageUrl)) {
			return baseUrl.toString();
		}
		try {
			String lower = pageUrl.toLowerCase();
			// The scheme check ignores case, and an absolute http or https link comes back exactly
			// as given.
			if (lower.startsWith("http://") || lower.startsWith("https://")) {
				return pageUrl.toString();
			} else {
				if (pageUrl.startsWith("?")) {
					pageUrl = baseUrl.getPath() + pageUrl;
				}
				return new URL(baseUrl, pageUrl).toString();
			}
		} catch (MalformedURLException e) {
			ExceptionLogger.log("absoluteURL:" + baseUrl + ", " + pageUrl, e);
		}
		return null;
	}

	public static List<String> splitQuery(String url) {
		List<String> list = new ArrayList<String>();
		splitQueryInto(list, url);
		return list;
	}

	/**
	 * Adds each '&'-separated piece after the first '?' to params and returns the part before it:
	 * "a?x=1&y=2" adds "x=1" and "y=2" and returns "a". A URL with no '?' adds nothing and comes
	 * back unchanged.
	 */
	public static String splitQueryInto(List<String> params, String url) {
		int index = url.indexOf("?");
		if (index < 0) {
			return url;
		}
		String[] vars = url.substring(index + 1).split("\\&");
		for (String v : vars) {
			params.add(v);
		}
		return url.substring(0, index);
	}

	/**
	 * 获取http网站首页
	 */
	public static String extractHttpRoot(String url) {
		Pattern q = Pattern.compile("^https?://(.*?/)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher m = q.matcher(url);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	public static String extractHttpDirectory(String url) {
		Pattern q = Pattern.compile("^https?://([^\\?]*/)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		Matcher m = q.matcher(url);
		if (m.find()) {
			return m.group();
		}
		return null;
	}

	/**
	 * 将给定URL转换成URI
	 */
	public static URI toUri(URL url) throws URISyntaxException {
		// The URI constructor throws URISyntaxException for characters a URI forbids, such as a
		// raw space in the path.
		String urlStr = buildUrlString(url);
		return new URI(urlStr);
	}

	/**
	 * Joins scheme, authority, path, query and fragment; len only sizes the buffer from the same
	 * parts that are appended.
	 */
	private static String buildUrlString(URL url) {
		// Create a new StringBuffer and append the pieces in RFC 2396 order:
		int len = url.getProtocol().length() + 1;

		if (url.getAuthority() != null && url.getAuthority().length() > 0) {
			len += (2 + url.getAuthority().length());
		}
		if (url.getPath() != null) {
			len += url.getPath().length();
		}
		if (url.getQuery() != null) {
			len += (1 + url.getQuery().length());
		}
		if (url.getRef() != null) {
			len += (1 + url.getRef().length());
		}

		StringBuffer sb = new StringBuffer(len);

		sb.append(url.getProtocol());
		sb.append(":");
		if (url.getAuthority() != null && url.getAuthority().length() > 0) {
			sb.append("//");
			sb.append(url.getAuthority());
		}
		if (url.getPath() != null) {
			sb.append(url.getPath());
		}
		if (url.getQuery() != null) {
			sb.append('?').append(url.getQuery());
		}
		if (url.getRef() != null) {
			sb.append('#').append(url.getRef());
		}

		return sb.toString();
	}

	/**
	 * Splits on '&', then on the first '=' only: "a=1&a=2&b&c=x=y" gives a to [1,2], b to [""] and
	 * c to ["x=y"]. A null query throws NullPointerException.
	 */
	public static Map<String, String[]> parseQueryParams(String query) {
		Map<String, String[]> values = new HashMap<String, String[]>();
		String[] all = query.split("\\&");
		for (String kv : all) {
			String[] pair = kv.split("\\=", 2);
			int len = pair.length;
			if (len == 0) {
				continue;
			}
			String name = pair[0];
			String value = "";
			if (len > 1) {
				value = pair[1];
			}
			// A repeated name grows its array by one copy each time, so values keep their order in
			// the query.
			if (values.containsKey(name)) {
				String[] old = values.get(name);
				String[] newValues = Arrays.copyOf(old, old.length + 1);
				newValues[old.length] = value;
				values.put(name, newValues);
			} else {
				values.put(name, new String[] { value });
			}
		}
		return values;
	}
}
