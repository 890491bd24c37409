package app.crawler;

import java.util.HashSet;
import java.util.Set;

/**
 * How much of a page's title a text holds.
 */
public final class KeywordScorer {

	private KeywordScorer() {
	}

	/**
	 * @return the share, 0 to 100, of the title's characters that the text
	 *         holds
	 */
	public static int score(String title, String text) {
		if (title == null || text == null) {
			return 0;
		}
		Set<Character> chars = new HashSet<Character>();
		for (char c : title.toCharArray()) {
			if (!Character.isWhitespace(c)) {
				chars.add(c);
			}
		}
		if (chars.isEmpty()) {
			return 0;
		}
		int found = 0;
		for (Character c : chars) {
			if (text.indexOf(c) >= 0) {
				found++;
			}
		}
		return found * 100 / chars.size();
	}
}
