package app.crawler;

/**
 * Base of the services that work through the crawl context. A subclass
 * overrides one of the three accessors; the other two hand out the same
 * context.
 */
public abstract class BaseService {

	/**
	 * @return the crawl context
	 */
	protected CrawlContext getServices() {
		return getContext();
	}

	/**
	 * Same as {@link #getServices()}.
	 */
	protected CrawlContext getContext() {
		return getContainer();
	}

	/**
	 * Same as {@link #getServices()}.
	 */
	protected CrawlContext getContainer() {
		return getServices();
	}
}
