package app.crawler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the matches of a regular expression in a text, e.g. the links of a
 * page that a plugin has handled.
 */
public final class RegexReplacer {

	private RegexReplacer() {
	}

	/**
	 * Answers the text that replaces one match.
	 */
	public interface ReplaceCallback {
		/**
		 * @param match
		 *            the whole match
		 * @param group
		 *            the chosen group of the match
		 * @return the replacement of the whole match; null keeps it
		 */
		String replace(String match, String group);
	}

	public static String replaceMatches(String regex, String content, ReplaceCallback callback, int group) {
		// Flags 0 means no Pattern flags.
		return replaceMatches(regex, content, callback, group, 0);
	}

	public static String replaceMatches(String regex, String content, ReplaceCallback callback, int group, int flags) {
		// The pattern is compiled again on every call.
		Matcher m = Pattern.compile(regex, flags).matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// group must not exceed the pattern's group count. A group that took no part in the
			// match is passed as null.
			String replaced = callback.replace(m.group(), m.group(group));
			// Quoting makes the replacement literal, so "$" and "\" in it are kept.
			m.appendReplacement(sb, Matcher.quoteReplacement(replaced != null ? replaced : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
