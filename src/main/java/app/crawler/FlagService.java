package app.crawler;

/**
 * Sets the flags that are kept as counters of the context's counter store,
 * such as the failure flag of a site.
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
}
