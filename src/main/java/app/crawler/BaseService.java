package app.crawler;

/**
 * Base of the services that work through the crawl context.
 */
public abstract class BaseService {

	/**
	 * @return the crawl context
	 */
	protected abstract CrawlContext getContext();
}
