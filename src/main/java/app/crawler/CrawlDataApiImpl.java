package app.crawler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;
import org.apache.commons.lang.math.RandomUtils;

public final class CrawlDataApiImpl implements RecordGateway {
    private CrawlContext appContext;

    public CrawlDataApiImpl(CrawlContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public void deleteByKey(String key) {
		appContext.removeSiteCache(Long.valueOf(key));
	}

	@Override
    public void submit(CrawlTaskBean request) {
        if (null != request.getCrawlUrl() && !"".equals(request.getCrawlUrl())) {
            if (request.getDelay() > 0) {
                int delay = request.getDelay() + RandomUtils.nextInt(59 * request.getDelay());
                appContext.getCrawlLogger().recordLog(request.getSiteId(), CacheKey.LOGS.name(), request.getCrawlUrl(), LogCategory.DATA_CRAWL,
                        LogLevel.INFO, "Delay:" + delay + "s");
                long mills = delay * 1000L;
                try {
                    Thread.sleep(mills);
                } catch (InterruptedException e) {
                    LogUtil.error("Thread sleep exception.", e);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            request.setRetryTimes(0);
            CrawlerConfig.getInstance().reload();
            appContext.getCrawlQueue().dispatch(request);
            CrawlerConfig.getInstance().reload();
            LogUtil.info(Messages.get("crawlDataApi.crawl"));
        } else {
            String msg = appContext.getCrawlLogger().format("crawlDataApi.crawl.url.error");
            appContext.getCrawlLogger().recordMessage(request.getSiteId(), CacheKey.LOGS.name(), msg);
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
        }
    }

    @Override
	public void cancel(CrawlTaskBean request) {
        String name = request.getReadInfoUrl();
        String url = request.getReadInfoDigest();
        Long siteId = request.getOriginalUrlId();
        String keyword = request.getOriginalUrl();
        String remark = request.getCrawlUrl();
        String region = request.getLogSeq();
        Integer recordStatus = request.getPageTimes();
        Long operatorId = request.getSiteId();
        boolean enabled = request.isNextLink();
        Long parentId = request.getCrawlDataLogId();
        Integer depth = request.getStartPosition();
        Integer mode = request.getPathPosition();
        int delay = request.getExceptionTimes();
        int timeout = request.getSpiderDepth();
        String queueName = request.getCrawlCacheKey();
        List<List<CrawlRule>> units = request.getDataRulesGroup();
        boolean realTime = request.isFirstReturn();
        String workerTag = request.getSpiderKey();
        if (null != remark && !"".equals(remark)) {
            appContext.getTaskQueue().sendCrawlData(operatorId, siteId, keyword, remark,
                    enabled, request.isShareUrl(), region, recordStatus, null, parentId, depth, mode, delay, url, name,
                    timeout, queueName, units, realTime, workerTag, request.getDelay(), 0);
            LogUtil.info(Messages.get("crawlDataApi.crawl"));
        } else {
            String msg = appContext.getCrawlLogger().format("crawlDataApi.crawl.url.error");
            appContext.getCrawlLogger().recordMessage(operatorId, CacheKey.LOGS.name(), msg);
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
        }
    }

	@Override
	public CrawlResponse insert(Long userId, String form, String urlx, String source) {
        CrawlResponse jsEngineResult = new CrawlResponse();
        if ((null == urlx || "".equals(urlx)) && (null == source || "".equals(source))) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
            appContext.getCrawlLogger().recordLog(userId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, Messages.get("crawlDataApi.crawl.url.error"));
            return jsEngineResult;
        } else if (null == form || "".equals(form)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.form.error"));
            appContext.getCrawlLogger().recordLog(userId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, Messages.get("crawlDataApi.crawl.form.error"));
            return jsEngineResult;
        } else {
			CrawlRequest2 request = new JsonUtil<CrawlRequest2>() {
			}.parse(form);
            if (request.getRules() != null && !request.getRules().isEmpty()) {
                Long startTime = System.currentTimeMillis();
                try {
                    appContext.getCrawler().crawl(request, urlx, source, jsEngineResult);
                    appContext.getCrawlLogger().recordLog(userId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.SUCCESS, "finished.");
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    String errorText = e.toString();
                    String message = Messages.get("crawl.url.exception", urlx);
                    jsEngineResult.setBody(message + "\r\n" + errorText);
                    appContext.getCrawlLogger().recordLog(userId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, errorText);
                } finally {
                    Long costTime = System.currentTimeMillis() - startTime;
                    jsEngineResult.setCostTime(costTime);
                }

                return jsEngineResult;
            } else {
				LogUtil.error(Messages.get("crawlDataApi.crawl.rules.error"));
                appContext.getCrawlLogger().recordLog(userId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE,
						Messages.get("crawlDataApi.crawl.rules.error"));
                return jsEngineResult;
            }
        }
    }

	@Override
	public CrawlResponse filter(String urlx, SessionState sessionState) {
        LogUtil.info("ping url.");
        if (null == urlx || "".equals(urlx)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
            return null;
        } else {
            Long startTime = System.currentTimeMillis();
            String userAgent = null;
            Integer timeout = 6000;
            String method = "GET";
            Map<String, String> headers = null;
            List<HttpCookieBo> cookies = null;
            if (sessionState != null) {
                userAgent = sessionState.getUserAgent();
                timeout = sessionState.getTimeout() != null ? sessionState.getTimeout() * 1000 : timeout;
                method = sessionState.getMethod() != null ? sessionState.getMethod() : method;
                headers = sessionState.getHeaders();
                cookies = sessionState.getCookies();
            }
            int statusCode = 0;
            HttpURLConnection connection = null;
            CrawlResponse jsEngineResult = new CrawlResponse();
            Long costTime;
            try {
                URL url = new URL(urlx);
                connection = (HttpURLConnection) url.openConnection(appContext.getProxy());
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setDefaultUseCaches(false);
                connection.setUseCaches(false);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod(method);
                connection.setRequestProperty("Connection", "close");
                if (headers != null && !headers.isEmpty()) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }
                RequestBodyWriter.write(connection, CookieUtils.toCookieString(cookies));
                String ua = userAgent;
                if (null != ua && !"".equals(ua)) {
                    connection.setRequestProperty("User-Agent", ua);
                }
                statusCode = connection.getResponseCode();
                jsEngineResult.setBody(String.valueOf(statusCode));
            } catch (Exception e) {
                ExceptionLogger.log(e);
                jsEngineResult.setBody("");
                jsEngineResult.setBody(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                costTime = System.currentTimeMillis() - startTime;
            }
            jsEngineResult.setStatusCode(statusCode);
            jsEngineResult.setCostTime(costTime);
            return jsEngineResult;
        }
    }

    /**
     * Parse rules
     */
    @Override
	public CrawlResponse lookup(String form, String urlx) {
        if (null == urlx || "".equals(urlx)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
            return null;

        } else if (null == form || "".equals(form)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.form.error"));
            return null;

        } else {
			CrawlRequest2 crawlRequest = new JsonUtil<CrawlRequest2>() {
			}.parse(form);
            Long startTime = System.currentTimeMillis();
			CrawlResponse jsEngineResult = new CrawlResponse();
            jsEngineResult.setCode(1);
            FetchResponse fetcherResult = null;
            long fs = System.currentTimeMillis();
            try{
            	fetcherResult = appContext.getFetcher().fetch(crawlRequest, urlx, false, null, null);
            }catch(FileNotFoundException e){
				ExceptionLogger.log(Messages.get("crawl.url.exception", urlx), e);
            	return null;
            }catch(IOException e){
            		appContext.getLogStatCounter().increase(1,ChangeType.FURLF.name());
            	ExceptionLogger.logWarning(Messages.get("crawl.url.exception", urlx), e);
            	jsEngineResult.setCode(0);
            	jsEngineResult.setBody(e.getMessage());
            	jsEngineResult.setFetchTime(System.currentTimeMillis() - fs);
            	jsEngineResult.setCostTime(System.currentTimeMillis() - startTime);
            	return jsEngineResult;
            }
            long fee = System.currentTimeMillis() - fs;
            jsEngineResult.setFetchTime(fee);
            try {
				List<List<CrawlRule>> rulesList = new ArrayList<List<CrawlRule>>();
				List<CrawlRule> rules = crawlRequest.getRules().get(0);
				long st = System.currentTimeMillis();
				PaginationUtils.resolveNextLink(rules,rulesList,crawlRequest,fetcherResult,urlx);
				jsEngineResult.setNextUrl(crawlRequest.getNextUrl());
				long pee = System.currentTimeMillis() - st;
				jsEngineResult.setProcessTime(pee);
                String displayed = "";
                if (rulesList != null && !rulesList.isEmpty()) {
                    for (CrawlRule rule : rulesList.get(0)) {
                        if ("2".equals(rule.getRowMode())) {
                            if (!"SYS_VAR_NEXTLINKEXPRESS".equals(rule.getSelector())
                                    && !"SYS_VAR_NEXTPAGEMAXTIMES".equals(rule.getSelector())
                                    && !"SYS_VAR_NEXTLINKMATCHRULES".equals(rule.getSelector())
                                    && !rule.isMultiline()) {
                                if ("".equals(displayed)) {
                                    displayed += "----------------------------------------------------------------------\r\n\r\n";
                                }
                                displayed += "Data:" + "[" + rule.getSelector() + ">" + rule.getExtractValue() + "]" + "\r\n";
                            }
                        }
                    }
                    displayed += "----------------------------------------------------------------------\r\n";
                }
                jsEngineResult.setBody(displayed);
                jsEngineResult.setRequestUrl(crawlRequest.getUrl());
                jsEngineResult.setContentType(fetcherResult.getContentType());
                jsEngineResult.setFinalUrl(fetcherResult.getUrl());
            } catch (Exception e) {
                ExceptionLogger.log(e);
                jsEngineResult.setBody(e.getMessage());
			} finally {
				Long costTime = System.currentTimeMillis() - startTime;
				jsEngineResult.setCostTime(costTime);
			}
            return jsEngineResult;
        }
    }

    @Override
	public CrawlResponse search(String form, String urlx) {
        if (null == urlx || "".equals(urlx)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
            return null;
        } else if (null == form || "".equals(form)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.form.error"));
            return null;
        } else {
			CrawlRequest2 crawlRequest = new JsonUtil<CrawlRequest2>() {
			}.parse(form);
            Long startTime = System.currentTimeMillis();
			CrawlResponse jsEngineResult = new CrawlResponse();
            FetchResponse fetcherResult = null;
            try {
                fetcherResult = appContext.getFetcher().fetch(crawlRequest, urlx, false, null, null);
                jsEngineResult.setBody(fetcherResult.getContent());
                jsEngineResult.setContentType(fetcherResult.getContentType());
                jsEngineResult.setFinalUrl(fetcherResult.getUrl());
                jsEngineResult.setHeaders(fetcherResult.getHeaders());
            } catch (IOException e) {
				ExceptionLogger.log(Messages.get("crawl.url.exception", urlx), e);
                jsEngineResult.setBody(e.getMessage());
            } finally {
                Long costTime = System.currentTimeMillis() - startTime;
                jsEngineResult.setCostTime(costTime);
            }
            return jsEngineResult;
        }
    }

    @Override
    public String getLastError() {
        return "Self";
    }


    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getVersionTag() {
        return null;
    }
}
