package app.crawler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text matching of the rule parser on a task's page, from a cursor on: each
 * match leaves the index after it as the task's next index, or -1 when
 * nothing matched.
 */
public class RuleBase {

	private static Matcher find(SpiderTask f, String regex, int cursor) {
		String text = f.getName();
		if (text == null || cursor < 0 || cursor > text.length()) {
			return null;
		}
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		return m.find(cursor) ? m : null;
	}

	/**
	 * Moves the cursor past the next match of the regex.
	 */
	protected static void applyRegex(SpiderTask f, String regex, int cursor) {
		Matcher m = find(f, regex, cursor);
		f.setNextIndex(m == null ? -1 : m.end());
	}

	/**
	 * @return the next match of the regex (its first group, if it has one)
	 */
	protected static String fetchValue(SpiderTask f, String regex, int cursor) {
		Matcher m = find(f, regex, cursor);
		if (m == null) {
			f.setNextIndex(-1);
			return "";
		}
		f.setNextIndex(m.end());
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	/**
	 * @return the text after the next match of start, to the end
	 */
	protected static String matchFrom(SpiderTask f, int cursor, String start) {
		Matcher m = find(f, start, cursor);
		if (m == null) {
			f.setNextIndex(-1);
			return "";
		}
		f.setNextIndex(f.getName().length());
		return f.getName().substring(m.end());
	}

	/**
	 * @return the text from the cursor to the next match of end
	 */
	protected static String matchTo(SpiderTask f, int cursor, String end) {
		Matcher m = find(f, end, cursor);
		if (m == null) {
			f.setNextIndex(-1);
			return "";
		}
		f.setNextIndex(m.end());
		return f.getName().substring(cursor, m.start());
	}

	/**
	 * @return the text between the next match of start and the match of end
	 *         after it
	 */
	protected static String matchBetween(SpiderTask f, int cursor, String start, String end) {
		Matcher s = find(f, start, cursor);
		Matcher e = s == null ? null : find(f, end, s.end());
		if (e == null) {
			f.setNextIndex(-1);
			return "";
		}
		f.setNextIndex(e.end());
		return f.getName().substring(s.end(), e.start());
	}
}
