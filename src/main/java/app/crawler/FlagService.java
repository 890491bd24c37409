package app.crawler;

import java.util.List;

/**
 * Sets the flags and counts that are kept as counters of the context's counter
 * store, such as the failure flag of a site or the number of its URLs.
 */
public class FlagService {

	private final CrawlContext context;

	public FlagService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * Sets the count of the type for the key to value.
	 *
	 * @param id
	 *            the row the flag belongs to
	 * @param entity
	 *            the class name of that row
	 */
	public void setFlag(Long id, String entity, String type, String key, int value) {
		LogStatCounter counter = context.getLogStatCounter();
		counter.increaseForKey(value - counter.getCount(type, key), type, key);
	}

	/**
	 * Recounts the rows of the entity, of the site id where one is given, into
	 * the count of the type for the key.
	 *
	 * @param offset
	 *            added to the number of rows
	 */
	public void recordChange(Long id, String entity, String type, String key, int offset) {
		String jdoql = "select from " + entity + (id == null ? "" : " where siteId==" + id);
		setFlag(id, entity, type, key, (int) context.getDataStore().count(jdoql) + offset);
	}

	/**
	 * Deletes the row of the entity with the id and counts it out of the global
	 * count of the type and its site's.
	 *
	 * @param key
	 *            the row's id as text
	 */
	public void deleteBy(Long id, String entity, String type, String key, int offset) {
		DataStore dataStore = context.getDataStore();
		String row = " from " + entity + " where id==" + id;
		List<Long> siteIds = dataStore.query("select siteId" + row);
		if (dataStore.deleteByQuery("select" + row) > 0) {
			LogStatCounter counter = context.getLogStatCounter();
			counter.increase(-1, type);
			if (siteIds.get(0) != null) {
				counter.increaseForKey(-1, type, String.valueOf(siteIds.get(0)));
			}
		}
	}
}
