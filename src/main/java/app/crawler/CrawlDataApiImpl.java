/*
 * Implements a RecordGateway on top of a shared CrawlContext, turning task beans and JSON rule
 * forms into crawl work. submit and cancel check the crawl URL and then pass the task to the crawl
 * queue or the task queue. insert parses a form and runs the full crawler. filter makes one HTTP
 * request to report a status code, lookup fetches a page and renders the parsed rule values as
 * text, and search returns the raw fetched page. Failures are reported through LogUtil or the
 * context's crawl logger. For blank input, insert returns an empty response, while filter, lookup
 * and search return null.
 */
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
    /**
     * Supplies every collaborator the methods use: the site cache, crawl logger, both queues,
     * crawler, fetcher, proxy and stat counter.
     */
    private CrawlContext appContext;

    public CrawlDataApiImpl(CrawlContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public void deleteByKey(String key) {
		// The key must be numeric text, because Long.valueOf throws NumberFormatException for null
		// or non-numeric keys.
		appContext.removeSiteCache(Long.valueOf(key));
	}

	@Override
    public void submit(CrawlTaskBean request) {
        if (null != request.getCrawlUrl() && !"".equals(request.getCrawlUrl())) {
            if (request.getDelay() > 0) {
                // RandomUtils.nextInt(n) returns a value in 0 to n-1, so the wait falls between
                // delay and 60*delay-1 seconds; for example, delay 2 gives 2 plus a value from 0
                // to 117, so 2 to 119 seconds.
                int delay = request.getDelay() + RandomUtils.nextInt(59 * request.getDelay());
                appContext.getCrawlLogger().recordLog(request.getSiteId(), CacheKey.LOGS.name(), request.getCrawlUrl(), LogCategory.DATA_CRAWL,
                        LogLevel.INFO, "Delay:" + delay + "s");
                try {
                    // The 1000L literal makes the multiplication use long arithmetic. The sleep
                    // blocks the calling thread until the task is dispatched.
                    Thread.sleep(delay * 1000L);
                } catch (InterruptedException e) {
                    LogUtil.error("Thread sleep exception.", e);
                    // Restores the interrupt flag so callers can still see it. Returning here
                    // means an interrupted task is never dispatched.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Resets the retry count so the queue starts counting retries for this dispatch from
            // zero.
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
        // Copies each field of the bean and resubmits them through the task queue's sendCrawlData.
        // It passes null after pageTimes and 0 as the final argument instead of values from the
        // request.
        String readInfoUrl = request.getReadInfoUrl();
        String readInfoDigest = request.getReadInfoDigest();
        Long originalUrlId = request.getOriginalUrlId();
        String originalUrl = request.getOriginalUrl();
        String crawlUrl = request.getCrawlUrl();
        String logSeq = request.getLogSeq();
        Integer pageTimes = request.getPageTimes();
        Long siteId = request.getSiteId();
        boolean isNextLink = request.isNextLink();
        Long crawlDataLogId = request.getCrawlDataLogId();
        Integer startPosition = request.getStartPosition();
        Integer pathPosition = request.getPathPosition();
        int exceptionTimes = request.getExceptionTimes();
        int spiderDepth = request.getSpiderDepth();
        String crawlCacheKey = request.getCrawlCacheKey();
        List<List<CrawlRule>> dataRulesGroup = request.getDataRulesGroup();
        boolean isFirstReturn = request.isFirstReturn();
        String spiderKey = request.getSpiderKey();
        if (null != crawlUrl && !"".equals(crawlUrl)) {
            appContext.getTaskQueue().sendCrawlData(siteId, originalUrlId, originalUrl, crawlUrl,
                    isNextLink, request.isShareUrl(), logSeq, pageTimes, null, crawlDataLogId, startPosition, pathPosition, exceptionTimes, readInfoDigest, readInfoUrl,
                    spiderDepth, crawlCacheKey, dataRulesGroup, isFirstReturn, spiderKey, request.getDelay(), 0);
            LogUtil.info(Messages.get("crawlDataApi.crawl"));
        } else {
            String msg = appContext.getCrawlLogger().format("crawlDataApi.crawl.url.error");
            appContext.getCrawlLogger().recordMessage(siteId, CacheKey.LOGS.name(), msg);
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
        }
    }

	@Override
	public CrawlResponse insert(Long siteId, String form, String urlx, String source) {
        CrawlResponse result = new CrawlResponse();
        // Rejects the call only when both urlx and source are blank. For example, a null urlx with
        // a non-empty source still goes on to the form check.
        if ((null == urlx || "".equals(urlx)) && (null == source || "".equals(source))) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.url.error"));
            appContext.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, Messages.get("crawlDataApi.crawl.url.error"));
            return result;
        } else if (null == form || "".equals(form)) {
			LogUtil.error(Messages.get("crawlDataApi.crawl.form.error"));
            appContext.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, Messages.get("crawlDataApi.crawl.form.error"));
            return result;
        } else {
			// The empty anonymous subclass records CrawlRequest2 as its superclass type argument,
			// so the target type stays available by reflection at runtime.
			CrawlRequest2 request = new JsonUtil<CrawlRequest2>() {
			}.fromJson(form);
            // A form whose rules are null or empty is logged as a failure, and an empty response
            // is returned without crawling.
            if (request.getRules() != null && !request.getRules().isEmpty()) {
                Long startTime = System.currentTimeMillis();
                try {
                    // The crawler writes its output into result in place, so no return value is
                    // used here.
                    appContext.getCrawler().crawl(request, urlx, source, result);
                    appContext.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.SUCCESS, "finished.");
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    String errorText = e.toString();
                    String message = Messages.get("crawl.url.exception", urlx);
                    result.setContent(message + "\r\n" + errorText);
                    appContext.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE, errorText);
                } finally {
                    // Setting the time in finally means success and failure both report elapsed
                    // milliseconds.
                    result.setCostTime(System.currentTimeMillis() - startTime);
                }

                return result;
            } else {
				LogUtil.error(Messages.get("crawlDataApi.crawl.rules.error"));
                appContext.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), urlx, LogCategory.DATA_CRAWL, LogLevel.FAILURE,
						Messages.get("crawlDataApi.crawl.rules.error"));
                return result;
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
            // The default timeout is 6000 ms. A session timeout is given in seconds and scaled, so
            // 10 becomes 10000 ms, and the same value is used for both connect and read timeouts.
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
            // Stays 0 when an exception occurs before a response code is read.
            int statusCode = 0;
            HttpURLConnection connection = null;
            CrawlResponse result = new CrawlResponse();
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
                // setRequestProperty overwrites earlier values. A Connection entry in the map
                // therefore replaces the close header, and a non-blank session user agent set
                // below replaces any User-Agent entry.
                if (headers != null && !headers.isEmpty()) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.get(key));
                    }
                }
                CookieHeaderWriter.write(connection, CookieUtils.toCookieString(cookies));
                if (null != userAgent && !"".equals(userAgent)) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                // getResponseCode sends the request. The code is also stored as text, for example
                // "200".
                statusCode = connection.getResponseCode();
                result.setContent(String.valueOf(statusCode));
            } catch (Exception e) {
                ExceptionLogger.log(e);
                result.setContent("");
                // On failure the content holds only the exception message, which can be null.
                result.setContent(e.getMessage());
            } finally {
                if (connection != null) {
                    // Disconnecting in finally releases the connection whether or not the request
                    // succeeded.
                    connection.disconnect();
                }
                costTime = System.currentTimeMillis() - startTime;
            }
            result.setStatusCode(statusCode);
            result.setCostTime(costTime);
            return result;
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
			}.fromJson(form);
            Long startTime = System.currentTimeMillis();
			CrawlResponse result = new CrawlResponse();
            // The code stays 1 unless the fetch throws an IOException other than
            // FileNotFoundException, which sets it to 0.
            result.setCode(1);
            FetchResponse fetcherResult = null;
            long fetchStart = System.currentTimeMillis();
            try{
            	fetcherResult = appContext.getFetcher().fetch(crawlRequest, urlx, false, null, null);
            }catch(FileNotFoundException e){
				ExceptionLogger.log(Messages.get("crawl.url.exception", urlx), e);
            	return null;
            }catch(IOException e){
            		// Counts the failed fetch under the FURLF change type before building the
            		// error response.
            		appContext.getLogStatCounter().increase(1,ChangeType.FURLF.name());
            	ExceptionLogger.logWarning(Messages.get("crawl.url.exception", urlx), e);
            	result.setCode(0);
            	result.setContent(e.getMessage());
            	result.setFetchTime(System.currentTimeMillis() - fetchStart);
            	result.setCostTime(System.currentTimeMillis() - startTime);
            	return result;
            }
            result.setFetchTime(System.currentTimeMillis() - fetchStart);
            try {
				List<List<CrawlRule>> rulesList = new ArrayList<List<CrawlRule>>();
				// Only the first rule group is used. Null or empty rules throw here and are caught
				// below, leaving the exception message as the content.
				List<CrawlRule> rules = crawlRequest.getRules().get(0);
				long parseStart = System.currentTimeMillis();
				// Fills rulesList with resolved rules and stores the next page URL on
				// crawlRequest, which the following line reads.
				PaginationUtils.resolveNextLink(rules,rulesList,crawlRequest,fetcherResult,urlx);
				result.setNextUrl(crawlRequest.getNextUrl());
				result.setParseTime(System.currentTimeMillis() - parseStart);
                String displayed = "";
                // Only row-mode "2" rules that are not multiline and not one of the three SYS_VAR
                // selectors are printed, each as Data:[selector>value]. For example, selector
                // title with value Home gives a dash line, a blank line, Data:[title>Home], then a
                // closing dash line. If no rule qualifies, only the closing dash line remains.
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
                                displayed += "Data:" + "[" + rule.getSelector() + ">" + rule.getValue() + "]" + "\r\n";
                            }
                        }
                    }
                    displayed += "----------------------------------------------------------------------\r\n";
                }
                result.setContent(displayed);
                result.setRequestUrl(crawlRequest.getUrl());
                result.setContentType(fetcherResult.getContentType());
                result.setUrl(fetcherResult.getUrl());
            } catch (Exception e) {
                ExceptionLogger.log(e);
                result.setContent(e.getMessage());
			} finally {
				result.setCostTime(System.currentTimeMillis() - startTime);
			}
            return result;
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
			}.fromJson(form);
            Long startTime = System.currentTimeMillis();
			CrawlResponse result = new CrawlResponse();
            FetchResponse fetcherResult = null;
            // Copies the fetched page unchanged, including its content type, final URL and
            // headers, with no rule parsing.
            try {
                fetcherResult = appContext.getFetcher().fetch(crawlRequest, urlx, false, null, null);
                result.setContent(fetcherResult.getContent());
                result.setContentType(fetcherResult.getContentType());
                result.setUrl(fetcherResult.getUrl());
                result.setHeaders(fetcherResult.getHeaders());
            } catch (IOException e) {
				ExceptionLogger.log(Messages.get("crawl.url.exception", urlx), e);
                result.setContent(e.getMessage());
            } finally {
                result.setCostTime(System.currentTimeMillis() - startTime);
            }
            return result;
        }
    }

    @Override
    public String getLastError() {
        // Returns the same constant text on every call, independent of any earlier failure.
        return "Self";
    }


    @Override
    public String getSource() {
        // No source is exposed, so callers receive null.
        return null;
    }

    @Override
    public String getVersionTag() {
        // No version tag is exposed, so callers receive null.
        return null;
    }
}
