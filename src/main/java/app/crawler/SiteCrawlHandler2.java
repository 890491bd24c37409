package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;

public final class SiteCrawlHandler2 implements DeployApi {

	private CrawlContext        context;

	public SiteCrawlHandler2(CrawlContext context) {
		this.context = context;
	}

	@Override
	public void storeSiteTable(Crawler_SiteTable table, Long pageID) {
		if (!table.isAuto()) {
			LogUtil.info(Messages.format("site.auto.crawl.closed", table.getName()));
			return;
		}
		LogUtil.info(Messages.format("cron.crawl.site.start", table.getName())); 
		context.getCrawlQueue().startCrawl(table.getId(), null, pageID);
	}

	@Override
	public String resolveUrl(CrawlTaskBean taskObj, String method) {
		Long siteID = taskObj.getOwnerId();
		int timeout = taskObj.getTimeout();
		if (timeout == 0) {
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
			boolean isRetry = tryDeploy(taskObj, siteID, method, CrawlStatus.RETRY, true);
			LogUtil.error("Spider '" + name + "' fetch exception, isRetry=" + isRetry, e);
		}
		return "failure";
	}

	@Override
	public boolean tryDeploy(CrawlTaskBean bean, Long siteID, String method, Integer status, boolean isInsert) {
		String urlHash = bean.getUrl();
		String table = bean.getName();
		Long lastKey = bean.getSiteId();
		String lastUpdate = bean.getKeyword();
		String keyword = bean.getRemark();
		String contentType = bean.getHost();
		Integer re = bean.getStatus();
		Long pageID = bean.getParentId();
		Integer level = bean.getDepth();
		Integer type = bean.getMode();
		Integer timeout = bean.getDelay();
		int queue = bean.getTimeout();
		String docHash = bean.getQueueName();
		List<List<CrawlRule>> filters = bean.getUrlGroups();
		boolean isFresh = bean.isRealtime();
		String region = bean.getRegion();
		Integer min = timeout;
		Integer max = timeout;
		max = max.intValue() + 1;
		// requeue while below the retry limit, otherwise record the task as failed
		if (max.intValue() < this.context.getRetryTimes()) {
			timeout = max;
			this.context.getTaskQueue().sendCrawlData(siteID, lastKey, lastUpdate, keyword, true, bean.isAsync(), contentType, re, method, pageID, level, type, timeout, urlHash, table, queue, docHash, filters, isFresh, region, bean.getPriority(), 0);
			return true;
		}
		this.context.getExceptionDao().saveFailedTask(pageID, lastKey, lastUpdate, keyword, re, siteID);
		if (isInsert) {
			this.context.getCrawlUrlApi().updateStatus(lastKey, status);
		}
		return false;
	}

}
