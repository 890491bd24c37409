package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The crawl context's crawl data dao: the rows saved from crawled pages.
 */
public interface CrawlDataDao {

	Crawler_CrawlDataTable loadCrawlData(Long id);

	Crawler_CrawlDataTable loadCrawlDataDetached(Long id);

	List<Crawler_CrawlDataTable> findPendingCrawlDataIds(Long siteId, int start, int end);

	/**
	 * Loads the rows with the given ids in one call.
	 */
	List<Crawler_CrawlDataTable> findCrawlDataByIds(Long[] dataIds);

	/**
	 * The caller owns the map passed in and keeps it across calls as the cache of site names.
	 */
	String getCachedSiteName(Map<Long, String> siteNameCachedMap, Long siteId);

	/**
	 * Saves the new rows of a crawled page.
	 *
	 * @return true when the page had nothing new
	 */
	boolean processPageData(Crawler_SiteTable site, Crawler_CrawlUrlTable crawlUrl, Long urlId, String originalUrl,
			String url, String catchedData, Integer status, Integer pageTimes, Long rulesVerId, String logSeq,
			Long crawlDataLogId, boolean isFirstReturn);

	/**
	 * The digest is looked up together with the site, so a match is only made within one site.
	 */
	Crawler_CrawlDataTable findByDigest(Long siteId, String md5Digest);

	/**
	 * Answers the same question as findByDigest without loading the row.
	 */
	boolean existsByDigest(Long siteId, String md5Digest);

	Crawler_CrawlDataTable saveCrawlData(Long urlId, String catchedDataStr, String crawlUrl, String md5Digest,
			Long siteId, Integer crawlStatus, Date createDate, Long crawlDataLogId, String checkLog);

	Crawler_CrawlDataTable findLatestCrawlData(Long siteId);

	List<Crawler_CrawlDataTable> listCrawlData(Long siteId, Integer offset, Integer size, Date startTime,
			Date endTime);

	/**
	 * Takes only the row's id; updateDeployStatus takes the loaded row instead.
	 */
	void appendDeployLog(Long crawlDataId, Long deployId, int status);

	void updateDeployStatus(Crawler_CrawlDataTable crawlData, Long deployId, int status);
}
