/*
 * Hands crawl tasks to a record gateway and handles their failure and retry. startSiteCrawl starts
 * a queued crawl only for sites with auto crawling on. sendTask first fills in the read-info URL,
 * digest and cookies for depth-0 tasks, logs the attempt, and submits the task to the gateway
 * chosen by its spider key. On any exception it logs the failure and passes the task to retryTask,
 * which either requeues it with a higher exception count or saves it as failed.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;

public final class GatewayTaskSender implements CrawlTaskSender {

	private CrawlContext        context;

	public GatewayTaskSender(CrawlContext context) {
		this.context = context;
	}

	@Override
	public void startSiteCrawl(Crawler_SiteTable site, Long crawlDataLogId) {
		// Sites with auto crawling off are only logged and skipped.
		if (!site.isAuto()) {
			LogUtil.info(Messages.get("site.auto.crawl.closed", site.getName()));
			return;
		}
		LogUtil.info(Messages.get("cron.crawl.site.start", site.getName())); 
		context.getCrawlQueue().startCrawl(site.getId(), null, crawlDataLogId);
	}

	@Override
	public String sendTask(CrawlTaskBean task, String queueName) {
		Long siteId = task.getSiteId();
		int spiderDepth = task.getSpiderDepth();
		// Only depth-0 tasks get the read-info URL, digest and cookies; deeper tasks keep whatever
		// they already carry.
		if (spiderDepth == 0) {
			String baseUrl = this.context.getBaseUrl();
			String appUrl = this.context.getAppUrl();
			String url = UrlUtils.resolveAbsoluteUrl(baseUrl, appUrl + "/_ah/remote/" + "API111");
			task.setReadInfoUrl(url);

			Crawler_SiteTable table = this.context.getSiteService().findSite(siteId);
			if (table == null) {
				throw new ServiceException(Messages.get("site.not.found.id", siteId));
			}
			String crawlUrl = task.getCrawlUrl();
			if (crawlUrl == null || "".equals(crawlUrl)) {
				throw new ServiceException(Messages.get("crawldata.site.notfound.urls", table.getName()));
			}
			// The return value is discarded; the table's cache digest is read only after this
			// call.
			this.context.getRequestBuilder().getCrawlData(table, null);
			task.setReadInfoDigest(table.getCacheMd5Digest());
			List<HttpCookieBo> requestCookies = this.context.getCookieService().loadCookies(table.getId(), table.getSessionMode());
			task.setCookies(requestCookies);
		}
		RecordGateway gateway = this.context.getGatewayFactory().getGateway(task.getSpiderKey());
		// The gateway's last error string serves as the label in every log entry and message
		// below.
		String name = gateway.getLastError();

		try {
			// INFO is logged before the submit, and SUCCESS only once it returns without throwing.
			this.context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), task.getCrawlUrl(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.INFO, name);
			gateway.submit(task);
			this.context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), task.getCrawlUrl(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.SUCCESS, name);
			return "success";
		} catch (Exception e) {
			String msg = "Spider '" + name + "' fetch exception, " + e.getMessage();
			this.context.getGatewayFactory().recordError(gateway, msg);
			this.context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), task.getCrawlUrl(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.FAILURE, msg);
			// A retry is attempted with RETRY status and status updates on. Its outcome is only
			// logged, and the method still returns failure.
			boolean isRetry = retryTask(task, siteId, queueName, CrawlStatus.RETRY, true);
			LogUtil.error("Spider '" + name + "' fetch exception, isRetry=" + isRetry, e);
		}
		return "failure";
	}

	@Override
	public boolean retryTask(CrawlTaskBean task, Long siteId, String queueName, Integer status, boolean updateStatus) {
		String readInfoDigest = task.getReadInfoDigest();
		String readInfoUrl = task.getReadInfoUrl();
		Long originalUrlId = task.getOriginalUrlId();
		String originalUrl = task.getOriginalUrl();
		String crawlUrl = task.getCrawlUrl();
		String logSeq = task.getLogSeq();
		Integer pageTimes = task.getPageTimes();
		Long crawlDataLogId = task.getCrawlDataLogId();
		Integer startPosition = task.getStartPosition();
		Integer pathPosition = task.getPathPosition();
		Integer exceptionTimes = task.getExceptionTimes();
		int spiderDepth = task.getSpiderDepth();
		String crawlCacheKey = task.getCrawlCacheKey();
		List<List<CrawlRule>> dataRulesGroup = task.getDataRulesGroup();
		boolean isFirstReturn = task.isFirstReturn();
		String spiderKey = task.getSpiderKey();
		// exceptionTimes is unboxed, so it must be non-null. With a retry limit of 3, a count of 1
		// becomes 2 and the task is requeued; a count of 2 becomes 3 and the task is saved as
		// failed.
		Integer nextExceptionTimes = exceptionTimes;
		nextExceptionTimes = nextExceptionTimes.intValue() + 1;
		// requeue while below the retry limit, otherwise record the task as failed
		if (nextExceptionTimes.intValue() < this.context.getRetryTimes()) {
			exceptionTimes = nextExceptionTimes;
			// The requeued copy carries every field read above, with the incremented exception
			// count, plus the task's share-URL flag and delay.
			this.context.getTaskQueue().sendCrawlData(siteId, originalUrlId, originalUrl, crawlUrl, true, task.isShareUrl(), logSeq, pageTimes, queueName, crawlDataLogId, startPosition, pathPosition, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, crawlCacheKey, dataRulesGroup, isFirstReturn, spiderKey, task.getDelay(), 0);
			return true;
		}
		this.context.getExceptionDao().saveFailedTask(crawlDataLogId, originalUrlId, originalUrl, crawlUrl, pageTimes, siteId);
		// The original URL's status is changed only when the caller asks for it.
		if (updateStatus) {
			this.context.getCrawlUrlApi().updateStatus(originalUrlId, status);
		}
		return false;
	}

}
