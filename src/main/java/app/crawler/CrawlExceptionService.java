package app.crawler;

/**
 * The failed URLs of the sites: list them, clear a site's failure flag and
 * crawl one again.
 */
public interface CrawlExceptionService {

	Integer getExceptionStatus(Long siteId);

	boolean clearExceptionFlag(Long siteId);

	/**
	 * offset and size page the list; the answer is JSON text.
	 */
	String listExceptionsJson(Long siteId, String exceptionLevel, Integer offset, Integer size);

	String retryException(Long id);
}
