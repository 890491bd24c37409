package app.crawler;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list of keys as one string ("length:key" for each key) and reads it back.
 */
public final class KeyListCodec {

	private KeyListCodec() {
	}

	public static String encode(List<String> keys) {
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(key.length()).append(':').append(key);
		}
		return text.toString();
	}

	public static List<String> decode(String text) {
		List<String> keys = new ArrayList<String>();
		int pos = 0;
		while (pos < text.length()) {
			int colon = text.indexOf(':', pos);
			int start = colon + 1;
			int end = start + Integer.parseInt(text.substring(pos, colon));
			keys.add(text.substring(start, end));
			pos = end;
		}
		return keys;
	}
}
