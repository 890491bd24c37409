package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;

/**
 * The crawl context's task queue: the pages to crawl, queued as crawl data
 * messages (see {@link CrawlDataHandler}).
 */
public interface TaskQueue {

	void submitCrawlData(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl, boolean isNextLink,
			boolean isShareUrl, String logSeq, Integer pageTimes, String queueName, Long crawlDataLogId,
			int startPosition, int pathPosition, int exceptionTimes, Integer delay, int retryTimes);

	void sendCrawlData(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl, boolean isNextLink,
			boolean isShareUrl, String logSeq, Integer pageTimes, String queueName, Long crawlDataLogId,
			int startPosition, int pathPosition, int exceptionTimes, String readInfoDigest, String readInfoUrl,
			int spiderDepth, String crawlCacheKey, List<List<CrawlRule>> dataRulesGroup, boolean isFirstReturn,
			String spiderKey, Integer delay, int retryTimes);

	/**
	 * Queues the page again with the rows that are still to be sent.
	 */
	void pushBatch(List<List<CrawlRule>> rows, String originalUrl, String crawlUrl, String readInfoDigest,
			String readInfoUrl, String logSeq, Long originalUrlId, Long crawlDataLogId, int exceptionTimes,
			int spiderDepth);

	/**
	 * Drops the site's queued pages.
	 */
	void blockSite(Long siteId);
}
