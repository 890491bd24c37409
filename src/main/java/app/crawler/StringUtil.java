package app.crawler;

/**
 * Text helpers of the rule parser.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * @return the text with the characters that mean something in a regular
	 *         expression escaped, so that it matches itself
	 */
	public static String escapeRegex(String text) {
		// Puts a backslash before each of \ . [ ] { } ( ) * + ? ^ $ |, e.g. "a.b" becomes "a\.b";
		// null text throws NullPointerException.
		return text.replaceAll("([\\\\.\\[\\]{}()*+?^$|])", "\\\\$1");
	}
}
