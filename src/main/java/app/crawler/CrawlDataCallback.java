package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class CrawlDataCallback implements CrawlDataReceiver {
	private CrawlContext context;

	public CrawlDataCallback(CrawlContext context) {
		this.context = context;
	}

	/**
	 * 处理爬取回调
	 including：保存爬取数据，触发异常处理，更新状态
	 */
	@Override
	public String processCrawlData(Map<String, String> data0, String siteLog) {
		LogService logService = context.getDefaultLogger();
		if (StringUtils.isNotEmpty(siteLog)) {
			logService = context.getLogService();
		}
		Map<String, String> data = data0;
		if (data == null) {
			throw new CrawlException2(Messages.get("site.crawl.data.notfound"));
		}
		Long siteId = Long.parseLong(data.get("siteId"));
		try {
			Long urlCheckId = Long.parseLong(data.get("rulesVerId"));
			String crawlData = data.get("crawlData");
			String tubeName = data.get("crawlUrl");
			String nextUrl = data.get("nextLink");
			String dataUrl = data.get("originalUrl");
			Long oldCrawlUrlId = Long.parseLong(data.get("originalUrlId"));
			boolean isSharedUrl = data.containsKey("isShareUrl") ? Boolean.parseBoolean(data.get("isShareUrl")) : false;
			int retries = Integer.parseInt(data.get("exceptionTimes"));
			Integer status = Integer.valueOf(data.get("status"));
			String errors = data.get("errorLog");
			boolean isError = data.containsKey("isError") ? Boolean.parseBoolean(data.get("isError")) : false;
			Long crawlDataLogId = data.get("crawlDataLogId") != null ? Long.parseLong(data.get("crawlDataLogId")) : null;
			String pageTimesStr = data.get("pageTimes");
			Integer pageTimes = (pageTimesStr != null && !"".equals(pageTimesStr)) ? Integer.valueOf(pageTimesStr) : 1;
			boolean isFirst = data.get("isFirstReturn") != null ? Boolean.parseBoolean(data.get("isFirstReturn")) : true;
			int childCount = 0;
			int crawlResions = 1;
			context.getCacheClient().deleteKey(oldCrawlUrlId.toString()); // 清除缓存
			String msg = data.get("log");
			String msg2 = data.get("logEnd");
			LogUtil.info(msg);
			String resultString = "success";
			Crawler_SiteTable site = context.getSiteService().findSite(siteId);
			if (site == null) {
				throw new CrawlException2(Messages.get("site.not.found"));
			}
			logService.recordMessage(siteId, siteLog, msg);
			// 更新开关变更
			Map<String, Object> attrs = new HashMap<>();
			attrs.put("IS_UPDATE_STATUS", true);
			attrs.put("IS_TRIGGER_EXCEPTION", false);
			attrs.put("IS_SAVE", false);
			CrawlUrlApi logStore = context.getCrawlUrlApi();
			// 如果需要，触发异常处理
			if (isError && site.getUrlCheckId() != null) {
				updateErrorState(attrs, site, context.getUrlCheckService().findById(site.getUrlCheckId()), isError, errors, oldCrawlUrlId, tubeName, crawlData, crawlDataLogId);
				boolean isTriggerException = (Boolean) attrs.get("IS_TRIGGER_EXCEPTION");
				if (!isTriggerException) {
					context.getCrawlDataDao().saveCrawlData(oldCrawlUrlId, null, tubeName, "ERROR_REPORT", site.getId(), 1, new Date(), crawlDataLogId, errors);
					return resultString;
				} else {
					// 需要触发，则爬取策略状态回复为错误
					status = CrawlStatus.ERROR;
				}
			}
			if (status == CrawlStatus.ERROR || status == CrawlStatus.WARNING) {
				boolean isUpdateStatus = (Boolean) attrs.get("IS_UPDATE_STATUS"); // 是否更新状态到远程
				boolean isSave = (Boolean) attrs.get("IS_SAVE");
				boolean redirected = !tubeName.equals(dataUrl); // 检测是否发生重定向,重定向后url发生了变化
				CrawlTaskBean task = new CrawlTaskBean(
						null,null,oldCrawlUrlId, dataUrl, tubeName,siteLog,
						pageTimes,redirected,crawlDataLogId, 0, crawlResions,
						retries, 0, null,null,isFirst,null,0,isSharedUrl,site.getDelay()
				);
				boolean deployed = context.getDeployApi().tryDeploy(task, siteId, site.getQueueName(), status, isUpdateStatus);
				if (!deployed && isSave) {
					context.getCrawlDataDao().saveCrawlData(oldCrawlUrlId, null, tubeName, "ERROR_REPORT", site.getId(), 1, new Date(), crawlDataLogId, errors);
				}
				return resultString;
			} else if (status == CrawlStatus.FAILED) {
				if (crawlDataLogId != null) {
					context.getLogStatCounter().increaseForKey(1, CacheKey.ERRS.name(), String.valueOf(crawlDataLogId));
				}
				if (!isSharedUrl) {
					logStore.updateStatus(oldCrawlUrlId, status);
				}
				return resultString;
			} else if (status == CrawlStatus.SUCCESS) {
				Crawler_CrawlUrlTable oldEntry = null;
				if (!isSharedUrl) {
					oldEntry = logStore.updateStatus(oldCrawlUrlId, status);
				}
				CrawlDataDao dataService = context.getCrawlDataDao();
				boolean duplicated = crawlData != null && !"".equals(crawlData) ? dataService.processPageData(site, oldEntry, oldCrawlUrlId, dataUrl, tubeName, crawlData, status, pageTimes, urlCheckId, siteLog, crawlDataLogId, isFirst) : false;
				if (duplicated) {
					logService.recordMessage(siteId, siteLog, Messages.get("callback.data.repeat"));
					logService.recordMessage(siteId, siteLog, "end");
					return "NotAllowRepeatData";
				} else {
					if (nextUrl != null && !"".equals(nextUrl)) {
						LogUtil.info("\u4e0b\u4e00\u9875:" + nextUrl);
						logService.recordMessage(siteId, siteLog, Messages.get("callback.fetch.nextPage"));
						logService.recordMessage(siteId, siteLog, nextUrl);
						context.getTaskQueue().submitCrawlData(siteId, oldCrawlUrlId, dataUrl, nextUrl, true, isSharedUrl, siteLog, pageTimes + 1, site.getQueueName(), crawlDataLogId, 0, 1, 0, site.getDelay(), 0);
						return resultString;
					} else {
						if (msg2 != null && "end".equals(msg2)) {
							logService.recordMessage(siteId, siteLog, "end");
						}
						return resultString;
					}
				}
			} else {
				return resultString;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
			logService.recordMessage(siteId, siteLog, e.getMessage());
			logService.recordMessage(siteId, siteLog, "end");
		}
		return "failure";
	}

	/**
	 * 处理异常，判断是否达到最大异常数，
	 * 并触发异常通知
	 */
	private void updateErrorState(Map<String, Object> attrs, Crawler_SiteTable site, CrawlOutcome policy, boolean isError, String errors, Long oldCrawlUrlId, String tubeName, String crawlData, Long crawlDataLogId) {
		CrawlUrlApi logStore = context.getCrawlUrlApi();
		Crawler_CrawlUrlTable oldEntry = logStore.findCrawlUrlById(oldCrawlUrlId);
		Integer originErrorTimes = oldEntry.getErrorTimes();
		originErrorTimes = originErrorTimes == null ? 0 : originErrorTimes;
		Integer errorTimes = originErrorTimes;
		errorTimes++;
		String newCheckDigest = DigestUtil.digest(errors);
		JsonUtil<List<List<DataBean>>> tf = new JsonUtil<List<List<DataBean>>>() {
		};
		List<List<DataBean>> oldData = null;
		if (crawlData != null && !"".equals(crawlData)) {
			oldData = tf.parse(crawlData);
		}
		if (errorTimes > 0 && errorTimes > policy.getMaxErrors()) { // 异常次数达到了最大值
			if (policy.isCheckEnabled() && !newCheckDigest.equals(oldEntry.getCheckDigest())) {
				DeployTarget dt = context.getDeployRuleRepo().toDeployTarget(context.getDeployRuleRepo().findDeployTable(policy.getTargetId()));
				// oldData 为 null说明此次回调没有解释到数据
				List<DataBean> mergeData = null;
				if (oldData != null && !oldData.isEmpty()) {
					mergeData = oldData.get(0);
				}
				if (mergeData == null) {
					mergeData = new ArrayList<DataBean>();
				}
				String checkMsg = "Check site: " + site.getName() + "\r\n" + errors;
				DataBean checkData = new DataBean();
				checkData.setName("ERROR_REPORT");
				checkData.setValue(checkMsg);
				mergeData.add(checkData);
				DeployExecutor.deploy(new DeployResult(), context, (policy.isStatusChange() ? null : oldEntry.getId()), tubeName, mergeData, dt, null);
				oldEntry.setCheckDigest(newCheckDigest);
			}
			if (policy.isStatusChange() && oldEntry != null && policy.getStatus() != null) {
				oldEntry.setStatus(policy.getStatus());
				if (oldEntry.getStatus() == -44) {
					oldEntry.setIsInvalid(true);
				} else {
					oldEntry.setIsInvalid(false);
				}
				attrs.put("IS_UPDATE_STATUS", false); //如果需要修改异常状态，则不要再次在远程更新
			}
		}
		oldEntry.setErrorTimes(errorTimes);
		logStore.updateCrawlUrl(oldEntry);
		attrs.put("IS_TRIGGER_EXCEPTION", policy.isTriggerException());
		attrs.put("IS_SAVE", policy.isSave());
	}



}
