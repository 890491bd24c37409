package app.crawler;

import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * Gets the cookies of a site's login pages, and crawls the pages of a task.
 */
public interface CookieService {

	List<HttpCookieBo> fetchCookies(List<Map<String, String>> inputs);

	/**
	 * @param sessionMode
	 *            -1 crawls and caches, 1 crawls only, else the cached cookies
	 *            or a crawl
	 */
	List<HttpCookieBo> loadCookies(Long siteId, Integer sessionMode);

	void crawlData(CrawlTaskBean bean);

	/**
	 * Several parameters share a type (String, int, Long), so the compiler cannot catch swapped
	 * arguments. Callers must keep this exact order.
	 */
	void crawlInBatches(FetchResponse rs, List<List<CrawlRule>> allList, CallbackParams callback, int batchSize,
			String readInfoDigest, String readInfoUrl, Long originalUrlId, String originalUrl, String crawlUrl, String logSeq,
			Integer pageTimes, boolean multiPage, Long crawlDataLogId, boolean isFirstReturn, int exceptionTimes, int spiderDepth);
}
