package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.List;

/**
 * The crawl context's crawl url api: the URLs of each site that are crawled.
 */
public interface CrawlUrlApi {

	boolean importUrls(String type, Long siteId, String urls);

	String getUrlById(Long id);

	Crawler_CrawlUrlTable findCrawlUrlById(Long id);

	Crawler_CrawlUrlTable findCrawlUrlByUrl(Long siteId, String url);

	/**
	 * CrawlWorker.enqueue calls this on a worker thread and discards the result.
	 */
	boolean saveUrl(String url, Long siteId, Long parentId);

	int removeUrls(Long siteId, String[] urls);

	int removeUrl(Long siteId, String url);

	boolean deleteCrawlUrl(Crawler_CrawlUrlTable crawlUrl);

	boolean hasUrlsForSite(Long siteId);

	Crawler_CrawlUrlTable updateStatus(Long id, Integer status);

	Crawler_CrawlUrlTable resetUrlStatus(Long id, Integer status);

	Crawler_CrawlUrlTable updateCrawlUrl(Crawler_CrawlUrlTable crawlUrl);

	List<Crawler_CrawlUrlTable> listUrls(Long siteId, String url, String status, Integer offset, Integer size);

	int countUrls(Long siteId, String url, String status);

	/**
	 * CrawlWorker.startCrawl reads every pending URL in one call by passing start 0 and size
	 * Integer.MAX_VALUE.
	 */
	List<Crawler_CrawlUrlTable> listPendingUrls(Long siteId, int start, int size);
}
