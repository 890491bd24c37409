/*
 * Reads, lists page by page and records crawl URLs that failed, as Crawler_CrawlUrlExceptionTable
 * rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;

import java.util.List;

/**
 * The stored failed URLs.
 */
public interface CrawlExceptionDao {

	Crawler_CrawlUrlExceptionTable findException(Long id);

	/**
	 * offset and size pick one page of a site's failures.
	 */
	List<Crawler_CrawlUrlExceptionTable> listExceptions(Long siteId, String exceptionLevel, Integer offset, Integer size);

	void saveFailedTask(Long logId, Long originalUrlId, String originalUrl, String crawlUrl, Integer pageTimes, Long siteId);
}
