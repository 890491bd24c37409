package app.crawler;

import java.util.List;

/**
 * The bots leased from the pool for crawling; none until the pool is first
 * filled, and again none after a flush.
 */
public class PoolManager {

	private volatile List<PoolEntry> entries;

	public boolean isInitialized() {
		return entries != null;
	}

	public List<PoolEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<PoolEntry> entries) {
		this.entries = entries;
	}

	public void flush() {
		entries = null;
	}
}
