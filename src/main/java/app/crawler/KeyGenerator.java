package app.crawler;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keys of crawl log lines. A new key starts a line; the latest key of a category lets a later
 * update be drawn over the line last started in that category. Keys increase, are unique in the
 * process and start from the current time, so they do not repeat those stored before a restart.
 */
public final class KeyGenerator {

	private static final KeyGenerator INSTANCE = new KeyGenerator();

	private final Map<LogCategory, Long> latest = new EnumMap<LogCategory, Long>(LogCategory.class);

	private long last;

	private KeyGenerator() {
	}

	public static KeyGenerator getInstance() {
		return INSTANCE;
	}

	/** A new key for the category, which becomes its latest key. */
	public synchronized Long keyFor(LogCategory category) {
		// One past the last key unless the clock is ahead: two calls in millisecond 1000 give 1000
		// and 1001, and a clock set back still yields a larger key.
		last = Math.max(last + 1, System.currentTimeMillis());
		Long key = Long.valueOf(last);
		latest.put(category, key);
		return key;
	}

	/** The key last issued for the category, or a new one if none was issued yet. */
	public synchronized Long latestKeyFor(LogCategory category) {
		Long key = latest.get(category);
		// A key made here is recorded, so the next call returns the same key.
		return key != null ? key : keyFor(category);
	}
}
