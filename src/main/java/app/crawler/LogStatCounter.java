package app.crawler;

/**
 * The counters of the crawl runs and sites, kept in the context's cache store
 * as text so that every store reads them alike. A count of a run or site is
 * kept under its type and id, the global count under its type alone.
 */
public class LogStatCounter implements ProgressReporter {

	private final CacheStore store;

	public LogStatCounter(CacheStore store) {
		this.store = store;
	}

	private static String keyOf(String type, String id) {
		return id == null ? type : type + "_" + id;
	}

	/**
	 * @return the count of the type for the id, the global count if id is
	 *         null; 0 if nothing was counted
	 */
	public Integer getCount(String type, String id) {
		String value = store.getString(keyOf(type, id));
		return value == null ? 0 : Integer.valueOf(value);
	}

	/**
	 * Adds to the global count of the type.
	 */
	public void increase(int count, String type) {
		increaseForKey(count, type, null);
	}

	/**
	 * Adds to the count of the type for the id.
	 */
	public synchronized void increaseForKey(int count, String type, String id) {
		String key = keyOf(type, id);
		store.putString(key, String.valueOf(getCount(type, id) + count));
	}

	/**
	 * Adds the counts of a finished crawl run to those of its site.
	 */
	public void update(Long siteId, Integer urlQueueOut, Integer dataCount, Integer urlException, Integer rulesError) {
		String id = String.valueOf(siteId);
		increaseForKey(urlQueueOut, ChangeType.OUT.name(), id);
		increaseForKey(dataCount, ChangeType.FD.name(), id);
		increaseForKey(urlException, ChangeType.FE.name(), id);
		increaseForKey(rulesError, ChangeType.ERRS.name(), id);
	}

	@Override
	public void updateProgress(int count, String type, Long logId) {
		increaseForKey(count, type, String.valueOf(logId));
	}

	@Override
	public void updateSiteProgress(int count, String type, Long siteId) {
		increaseForKey(count, type, String.valueOf(siteId));
	}
}
