package app.crawler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text matching of the rule parser on a task's page, from a cursor on: each
 * match leaves the index after it as the task's next index, or -1 when
 * nothing matched.
 */
public class RuleBase {

	private static Matcher find(SpiderTask task, String regex, int cursor) {
		// The page text is read from task.getName().
		String text = task.getName();
		// A null text or an out-of-range cursor counts as no match rather than throwing.
		if (text == null || cursor < 0 || cursor > text.length()) {
			return null;
		}
		// DOTALL lets "." span line breaks. The pattern is compiled on every call.
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		// find(cursor) resets the matcher, so "^" still matches only at 0.
		return m.find(cursor) ? m : null;
	}

	/**
	 * Moves the cursor past the next match of the regex.
	 */
	protected static void applyRegex(SpiderTask task, String regex, int cursor) {
		Matcher m = find(task, regex, cursor);
		task.setNextIndex(m == null ? -1 : m.end());
	}

	/**
	 * @return the next match of the regex (its first group, if it has one)
	 */
	protected static String fetchValue(SpiderTask task, String regex, int cursor) {
		Matcher m = find(task, regex, cursor);
		if (m == null) {
			task.setNextIndex(-1);
			// Empty, never null, when nothing matched.
			return "";
		}
		task.setNextIndex(m.end());
		// Group 1 is null if it took no part in the match.
		return m.groupCount() > 0 ? m.group(1) : m.group();
	}

	/**
	 * @return the text after the next match of start, to the end
	 */
	protected static String matchFrom(SpiderTask task, int cursor, String start) {
		Matcher m = find(task, start, cursor);
		if (m == null) {
			task.setNextIndex(-1);
			return "";
		}
		// The rest of the text is consumed: "a:b" with start ":" gives "b" and next index 3.
		task.setNextIndex(task.getName().length());
		return task.getName().substring(m.end());
	}

	/**
	 * @return the text from the cursor to the next match of end
	 */
	protected static String matchTo(SpiderTask task, int cursor, String end) {
		Matcher m = find(task, end, cursor);
		if (m == null) {
			task.setNextIndex(-1);
			return "";
		}
		task.setNextIndex(m.end());
		// Example: "abc;d" from 0 with end ";" gives "abc" and next index 4.
		return task.getName().substring(cursor, m.start());
	}

	/**
	 * @return the text between the next match of start and the match of end
	 *         after it
	 */
	protected static String matchBetween(SpiderTask task, int cursor, String start, String end) {
		Matcher s = find(task, start, cursor);
		// end is searched from after start's match: "x[1]y" with "\\[" and "\\]" gives "1" and
		// next index 4.
		Matcher e = s == null ? null : find(task, end, s.end());
		if (e == null) {
			task.setNextIndex(-1);
			return "";
		}
		task.setNextIndex(e.end());
		return task.getName().substring(s.end(), e.start());
	}
}
