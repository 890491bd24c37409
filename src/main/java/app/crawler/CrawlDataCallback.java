/*
 * Handles one crawl result sent back as a map of string fields. It parses the fields, clears the
 * cache entry for the original URL, loads the site and logs the message. For error callbacks on a
 * site with a URL check, updateErrorState raises the error count and may deploy an error report,
 * and it sets flags in a shared attrs map that steer what follows. It then branches on status:
 * retry for ERROR or WARNING, a counter plus status update for FAILED, and data processing and
 * next-page queueing for SUCCESS. It returns "success", "NotAllowRepeatData" or "failure".
 */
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
	/**
	 * Every collaborator is fetched from this context on each call, and no other state is held
	 * between calls.
	 */
	private CrawlContext context;

	public CrawlDataCallback(CrawlContext context) {
		this.context = context;
	}

	/**
	 * 处理爬取回调
	 including：保存爬取数据，触发异常处理，更新状态
	 */
	@Override
	public String processCrawlData(Map<String, String> data, String logSeq) {
		// Both loggers record lines under the site id and the log sequence.
		LogService logService = context.getDefaultLogger();
		if (StringUtils.isNotEmpty(logSeq)) {
			logService = context.getLogService();
		}
		if (data == null) {
			throw new ServiceException(Messages.get("site.crawl.data.notfound"));
		}
		// siteId is parsed before the try block, so a missing or non-numeric siteId leaves as an
		// exception instead of returning "failure".
		Long siteId = Long.parseLong(data.get("siteId"));
		try {
			Long rulesVerId = Long.parseLong(data.get("rulesVerId"));
			String crawlData = data.get("crawlData");
			String crawlUrl = data.get("crawlUrl");
			String nextUrl = data.get("nextLink");
			String originalUrl = data.get("originalUrl");
			Long originalUrlId = Long.parseLong(data.get("originalUrlId"));
			// Optional flags default to false when absent; below, isFirstReturn defaults to true
			// and crawlDataLogId to null.
			boolean isShareUrl = data.containsKey("isShareUrl") ? Boolean.parseBoolean(data.get("isShareUrl")) : false;
			int exceptionTimes = Integer.parseInt(data.get("exceptionTimes"));
			Integer status = Integer.valueOf(data.get("status"));
			String errorLog = data.get("errorLog");
			boolean isError = data.containsKey("isError") ? Boolean.parseBoolean(data.get("isError")) : false;
			Long crawlDataLogId = data.get("crawlDataLogId") != null ? Long.parseLong(data.get("crawlDataLogId")) : null;
			String pageTimesStr = data.get("pageTimes");
			// A missing or empty pageTimes means page 1. For example, "3" gives 3, and a next link
			// is then queued as page 4.
			Integer pageTimes = (pageTimesStr != null && !"".equals(pageTimesStr)) ? Integer.valueOf(pageTimesStr) : 1;
			boolean isFirstReturn = data.get("isFirstReturn") != null ? Boolean.parseBoolean(data.get("isFirstReturn")) : true;
			int pathPosition = 1;
			// The cache entry keyed by the original URL id is cleared before the site lookup, so
			// it is gone even if that lookup fails.
			context.getCacheClient().deleteKey(originalUrlId.toString()); // 清除缓存
			String msg = data.get("log");
			String logEnd = data.get("logEnd");
			LogUtil.info(msg);
			String resultString = "success";
			Crawler_SiteTable site = context.getSiteService().findSite(siteId);
			if (site == null) {
				throw new ServiceException(Messages.get("site.not.found"));
			}
			logService.recordMessage(siteId, logSeq, msg);
			// 更新开关变更
			Map<String, Object> attrs = new HashMap<>();
			attrs.put("IS_UPDATE_STATUS", true);
			attrs.put("IS_TRIGGER_EXCEPTION", false);
			attrs.put("IS_SAVE", false);
			CrawlUrlApi crawlUrls = context.getCrawlUrlApi();
			// 如果需要，触发异常处理
			if (isError && site.getUrlCheckId() != null) {
				updateErrorState(attrs, site, context.getUrlCheckService().findById(site.getUrlCheckId()), isError, errorLog, originalUrlId, crawlUrl, crawlData, crawlDataLogId);
				boolean isTriggerException = (Boolean) attrs.get("IS_TRIGGER_EXCEPTION");
				// If the check does not trigger an exception, the error is stored as an
				// ERROR_REPORT row and the status branches are skipped.
				if (!isTriggerException) {
					context.getCrawlDataDao().saveCrawlData(originalUrlId, null, crawlUrl, "ERROR_REPORT", site.getId(), 1, new Date(), crawlDataLogId, errorLog);
					return resultString;
				} else {
					// 需要触发，则爬取策略状态回复为错误
					status = CrawlStatus.ERROR;
				}
			}
			// ERROR and WARNING rebuild the task from the callback fields and pass it to the task
			// sender for retry.
			if (status == CrawlStatus.ERROR || status == CrawlStatus.WARNING) {
				boolean isUpdateStatus = (Boolean) attrs.get("IS_UPDATE_STATUS"); // 是否更新状态到远程
				boolean isSave = (Boolean) attrs.get("IS_SAVE");
				// A redirect is detected when the URL actually crawled differs from the original
				// one.
				boolean redirected = !crawlUrl.equals(originalUrl); // 检测是否发生重定向,重定向后url发生了变化
				CrawlTaskBean task = new CrawlTaskBean(
						null,null,originalUrlId, originalUrl, crawlUrl,logSeq,
						pageTimes,redirected,crawlDataLogId, 0, pathPosition,
						exceptionTimes, 0, null,null,isFirstReturn,null,0,isShareUrl,site.getDelay()
				);
				boolean requeued = context.getCrawlTaskSender().retryTask(task, siteId, site.getQueueName(), status, isUpdateStatus);
				// An ERROR_REPORT row is saved only when the task was not requeued and the URL
				// check asked to save; without a check, isSave stays false.
				if (!requeued && isSave) {
					context.getCrawlDataDao().saveCrawlData(originalUrlId, null, crawlUrl, "ERROR_REPORT", site.getId(), 1, new Date(), crawlDataLogId, errorLog);
				}
				return resultString;
			} else if (status == CrawlStatus.FAILED) {
				// FAILED adds one to the ERRS counter for this crawl log id, but only when an id
				// is present.
				if (crawlDataLogId != null) {
					context.getLogStatCounter().increaseForKey(1, CacheKey.ERRS.name(), String.valueOf(crawlDataLogId));
				}
				// Shared URLs never have their status updated here.
				if (!isShareUrl) {
					crawlUrls.updateStatus(originalUrlId, status);
				}
				return resultString;
			} else if (status == CrawlStatus.SUCCESS) {
				// For shared URLs oldEntry stays null and is passed to processPageData as null.
				Crawler_CrawlUrlTable oldEntry = null;
				if (!isShareUrl) {
					oldEntry = crawlUrls.updateStatus(originalUrlId, status);
				}
				CrawlDataDao dataService = context.getCrawlDataDao();
				// processPageData reports whether the data is a duplicate. Missing or empty
				// crawlData skips that call and counts as not a duplicate.
				boolean duplicated = crawlData != null && !"".equals(crawlData) ? dataService.processPageData(site, oldEntry, originalUrlId, originalUrl, crawlUrl, crawlData, status, pageTimes, rulesVerId, logSeq, crawlDataLogId, isFirstReturn) : false;
				// A duplicate closes the log with "end" and returns NotAllowRepeatData, and no
				// next page is queued.
				if (duplicated) {
					logService.recordMessage(siteId, logSeq, Messages.get("callback.data.repeat"));
					logService.recordMessage(siteId, logSeq, "end");
					return "NotAllowRepeatData";
				} else {
					if (nextUrl != null && !"".equals(nextUrl)) {
						LogUtil.info("\u4e0b\u4e00\u9875:" + nextUrl);
						logService.recordMessage(siteId, logSeq, Messages.get("callback.fetch.nextPage"));
						logService.recordMessage(siteId, logSeq, nextUrl);
						// The next page is queued under the same original URL id and log id, with
						// the page count raised by one.
						context.getTaskQueue().submitCrawlData(siteId, originalUrlId, originalUrl, nextUrl, true, isShareUrl, logSeq, pageTimes + 1, site.getQueueName(), crawlDataLogId, 0, 1, 0, site.getDelay(), 0);
						return resultString;
					} else {
						// The end marker is written only when the callback marks this as the last
						// log line.
						if (logEnd != null && "end".equals(logEnd)) {
							logService.recordMessage(siteId, logSeq, "end");
						}
						return resultString;
					}
				}
			} else {
				return resultString;
			}
		} catch (Exception e) {
			ExceptionLogger.log(e);
			logService.recordMessage(siteId, logSeq, e.getMessage());
			logService.recordMessage(siteId, logSeq, "end");
		}
		return "failure";
	}

	/**
	 * 处理异常，判断是否达到最大异常数，
	 * 并触发异常通知
	 */
	private void updateErrorState(Map<String, Object> attrs, Crawler_SiteTable site, UrlCheck urlCheck, boolean isError, String errorLog, Long originalUrlId, String crawlUrl, String crawlData, Long crawlDataLogId) {
		CrawlUrlApi crawlUrls = context.getCrawlUrlApi();
		Crawler_CrawlUrlTable oldEntry = crawlUrls.findCrawlUrlById(originalUrlId);
		Integer originErrorTimes = oldEntry.getErrorTimes();
		// A null stored count counts as 0, so the first error gives errorTimes 1.
		originErrorTimes = originErrorTimes == null ? 0 : originErrorTimes;
		Integer errorTimes = originErrorTimes;
		errorTimes++;
		// A report is deployed only when the digest of the error text differs from the one stored
		// on the entry, so the same error text is reported once.
		String newCheckDigest = DigestUtil.digest(errorLog);
		JsonUtil<List<List<DataBean>>> parser = new JsonUtil<List<List<DataBean>>>() {
		};
		List<List<DataBean>> oldData = null;
		if (crawlData != null && !"".equals(crawlData)) {
			oldData = parser.fromJson(crawlData);
		}
		// Actions fire only past the limit. With maxErrors 2, stored counts 0 and 1 give 1 and 2
		// and do nothing, while the third error gives 3 and fires.
		if (errorTimes > 0 && errorTimes > urlCheck.getMaxErrors()) { // 异常次数达到了最大值
			if (urlCheck.isCheckEnabled() && !newCheckDigest.equals(oldEntry.getCheckDigest())) {
				DeployTarget target = context.getDeployRuleRepo().toDeployTarget(context.getDeployRuleRepo().findDeployTable(urlCheck.getTargetId()));
				// oldData 为 null说明此次回调没有解释到数据
				List<DataBean> mergeData = null;
				// The report is appended to the first group of parsed data, or to a new list when
				// there is none.
				if (oldData != null && !oldData.isEmpty()) {
					mergeData = oldData.get(0);
				}
				if (mergeData == null) {
					mergeData = new ArrayList<DataBean>();
				}
				String checkMsg = "Check site: " + site.getName() + "\r\n" + errorLog;
				DataBean checkData = new DataBean();
				checkData.setName("ERROR_REPORT");
				checkData.setValue(checkMsg);
				mergeData.add(checkData);
				// When the check changes status, the entry id is passed to the deploy as null.
				DeployExecutor.deploy(new DeployResult(), context, (urlCheck.isStatusChange() ? null : oldEntry.getId()), crawlUrl, mergeData, target, null);
				oldEntry.setCheckDigest(newCheckDigest);
			}
			if (urlCheck.isStatusChange() && oldEntry != null && urlCheck.getStatus() != null) {
				oldEntry.setStatus(urlCheck.getStatus());
				// Status -44 marks the entry invalid, and any other configured status clears that
				// flag.
				if (oldEntry.getStatus() == -44) {
					oldEntry.setIsInvalid(true);
				} else {
					oldEntry.setIsInvalid(false);
				}
				attrs.put("IS_UPDATE_STATUS", false); //如果需要修改异常状态，则不要再次在远程更新
			}
		}
		// The raised count and any status or digest change are saved on every call, whether or not
		// the limit was reached.
		oldEntry.setErrorTimes(errorTimes);
		crawlUrls.updateCrawlUrl(oldEntry);
		// The check's own flags then tell the caller whether to save an error report and whether
		// to treat this as an exception.
		attrs.put("IS_TRIGGER_EXCEPTION", urlCheck.isTriggerException());
		attrs.put("IS_SAVE", urlCheck.isSave());
	}



}
