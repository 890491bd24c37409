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
		if (!site.isAuto()) {
			LogUtil.info(Messages.format("site.auto.crawl.closed", site.getName()));
			return;
		}
		LogUtil.info(Messages.format("cron.crawl.site.start", site.getName())); 
		context.getCrawlQueue().startCrawl(site.getId(), null, crawlDataLogId);
	}

	@Override
	public String sendTask(CrawlTaskBean taskObj, String queueName) {
		Long siteID = taskObj.getOwnerId();
		int spiderDepth = taskObj.getTimeout();
		if (spiderDepth == 0) {
			String baseUrl = this.context.getBaseUrl();
			String appUrl = this.context.getAppUrl();
			String url = UrlUtils.resolveAbsoluteUrl(baseUrl, appUrl + "/_ah/remote/" + "API111");
			taskObj.setName(url);

			Crawler_SiteTable table = this.context.getSiteService().findSite(siteID);
			if (table == null) {
				throw new CrawlException2(Messages.format("site.not.found.id", siteID));
			}
			String urls = taskObj.getRemark();
			if (urls == null || "".equals(urls)) {
				throw new CrawlException2(Messages.format("crawldata.site.notfound.urls", table.getName()));
			}
			this.context.getRequestBuilder().getCrawlData(table, null);
			taskObj.setUrl(table.getCacheMd5Digest());
			List<HttpCookieBo> requestCookies = this.context.getCookieService().loadCookies(table.getId(), table.getSessionMode());
			taskObj.setCookies(requestCookies);
		}
		RecordGateway gateway = this.context.getGatewayFactory().getGateway(taskObj.getRegion());
		String name = gateway.getLastError();

		try {
			this.context.getCrawlLogger().updateLog(siteID, CacheKey.LOGS.name(), taskObj.getRemark(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.INFO, name);
			gateway.submit(taskObj);
			this.context.getCrawlLogger().updateLog(siteID, CacheKey.LOGS.name(), taskObj.getRemark(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.SUCCESS, name);
			return "success";
		} catch (Exception e) {
			String msg = "Spider '" + name + "' fetch exception, " + e.getMessage();
			this.context.getGatewayFactory().recordError(gateway, msg);
			this.context.getCrawlLogger().updateLog(siteID, CacheKey.LOGS.name(), taskObj.getRemark(), LogCategory.DATA_CRAWL, app.crawler.LogLevel.FAILURE, msg);
			boolean isRetry = retryTask(taskObj, siteID, queueName, CrawlStatus.RETRY, true);
			LogUtil.error("Spider '" + name + "' fetch exception, isRetry=" + isRetry, e);
		}
		return "failure";
	}

	@Override
	public boolean retryTask(CrawlTaskBean task, Long siteId, String queueName, Integer status, boolean updateStatus) {
		String readInfoDigest = task.getUrl();
		String readInfoUrl = task.getName();
		Long originalUrlId = task.getSiteId();
		String originalUrl = task.getKeyword();
		String crawlUrl = task.getRemark();
		String logSeq = task.getHost();
		Integer pageTimes = task.getStatus();
		Long crawlDataLogId = task.getParentId();
		Integer startPosition = task.getDepth();
		Integer pathPosition = task.getMode();
		Integer exceptionTimes = task.getDelay();
		int spiderDepth = task.getTimeout();
		String crawlCacheKey = task.getQueueName();
		List<List<CrawlRule>> dataRulesGroup = task.getUrlGroups();
		boolean isFirstReturn = task.isRealtime();
		String spiderKey = task.getRegion();
		Integer nextExceptionTimes = exceptionTimes;
		nextExceptionTimes = nextExceptionTimes.intValue() + 1;
		// requeue while below the retry limit, otherwise record the task as failed
		if (nextExceptionTimes.intValue() < this.context.getRetryTimes()) {
			exceptionTimes = nextExceptionTimes;
			this.context.getTaskQueue().sendCrawlData(siteId, originalUrlId, originalUrl, crawlUrl, true, task.isAsync(), logSeq, pageTimes, queueName, crawlDataLogId, startPosition, pathPosition, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, crawlCacheKey, dataRulesGroup, isFirstReturn, spiderKey, task.getPriority(), 0);
			return true;
		}
		this.context.getExceptionDao().saveFailedTask(crawlDataLogId, originalUrlId, originalUrl, crawlUrl, pageTimes, siteId);
		if (updateStatus) {
			this.context.getCrawlUrlApi().updateStatus(originalUrlId, status);
		}
		return false;
	}

}
