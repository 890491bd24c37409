package app.crawler;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts values into the ${name} placeholders of a text.
 */
public final class ParamUtils {

	/**
	 * The name is everything up to the first "}", so it cannot hold "}"; "${}" matches with an
	 * empty name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

	private ParamUtils() {
	}

	/**
	 * @return the text with each ${name} whose name the map holds replaced by
	 *         its value; other placeholders stay
	 */
	public static String replacePlaceholders(Map<String, String> params, String text) {
		if (text == null || params == null) {
			return text;
		}
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Example: with {a=1}, "x${a}${b}" gives "x1${b}". A key mapped to null gives "".
			String value = params.containsKey(m.group(1)) ? params.get(m.group(1)) : m.group();
			// Quoting keeps "$" and "\" in values literal instead of reading them as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
