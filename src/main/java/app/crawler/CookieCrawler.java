/*
 * Collects HTTP cookies for a site and runs single-page data crawls, all through the CrawlContext
 * passed to the constructor. fetchCookies sends each given request with its stored session
 * settings and gathers every cookie received. loadCookies picks between the site's cookie cache
 * and crawlCookies, which runs the site's stored rules in order; each crawlUrl step sends the
 * cookies gathered so far and records extracted name/value pairs that later steps substitute into
 * their URL and params. crawlData builds a request from rules and hands it to processCrawlResult,
 * which fetches, parses and saves through ResultSaver, then either queues the next page or passes
 * paged and merged requests to crawlPages. crawlPages fetches at most a fixed number of follow-on
 * pages and ends in one merged save or in crawlInBatches.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CookieCrawler implements CookieService {

  /**
   * Every collaborator comes from here: caches, DAOs, fetcher, HTTP client, loggers, task queue,
   * timeouts and the stop flag. Only the constructor assigns it.
   */
  private CrawlContext context;

  public CookieCrawler(CrawlContext context) {
    this.context = context;
  }

  @Override
  public final List<HttpCookieBo> fetchCookies(List<Map<String, String>> inputs) {

    // HttpCookie equality compares name, domain and path. Set.add keeps the earlier of two equal
    // cookies, so the first response that sets a cookie wins.
    Set<HttpCookie> cookieSet = new HashSet<>();
    if ((inputs == null) || inputs.isEmpty()) {
      return null;
    }
    for (Map<String, String> map : inputs) {
      String httpRequestId = map.get("httpRequestId");
      String url = map.get("url");
      String params = map.get("params");
      Long requestId = null;
      // An absent or empty id leaves requestId null. A non-numeric id makes Long.valueOf throw
      // NumberFormatException, which is not caught here.
      if ((httpRequestId != null) && !"".equals(httpRequestId)) {
        requestId = Long.valueOf(httpRequestId);
      }
      try {
        this.fetchSessionCookies(url, params, requestId, cookieSet);
      } catch (IOException e) {
        ExceptionLogger.log("Open Session IOException.", e);
        return null;
      }
    }
    List<HttpCookieBo> cookies = null;
    if (!cookieSet.isEmpty()) {
      List<HttpCookie> cookieList = new ArrayList<>();
      cookieList.addAll(cookieSet);
      // Built from a HashSet, so the order of the returned cookies is not defined.
      cookies = CookieUtils.toBoList(cookieList);
    }

    return cookies;
  }

  @Override
  public final List<HttpCookieBo> loadCookies(Long siteId, Integer sessionMode) {
    boolean crawl = false;
    boolean cache = true;
    List<HttpCookieBo> cookies = null;
    if ((siteId == null) || (sessionMode == null)) {
      return cookies;
    }
    if (sessionMode == -1) {
      crawl = true;
      cache = true;
    } else if (sessionMode == 1) {
      crawl = true;
      cache = false;
    } else if (this.context.getCacheManager().getCookieCache().hasCookies(siteId)) {
      cookies = this.context.getCacheManager().getCookieCache().getCookies(siteId);
    } else {
      crawl = true;
    }
    if (crawl) {
      cookies = this.crawlCookies(siteId, cache);
    }
    return cookies;
  }

  private final List<HttpCookieBo> crawlCookies(Long siteId, boolean cache) {
    // Each stored rule row is one step of the cookie crawl, run in list order.
    List<Crawler_DataRulesVerTable> rules = this.context.getRulesVerDao().listTypeTwo(siteId);
    // Insertion order is kept, so the returned list follows the order in which steps first
    // received each cookie.
    Set<HttpCookie> cookieSet = new LinkedHashSet<>();
    // With no rules, nothing is fetched or cached.
    if ((rules == null) || rules.isEmpty()) {
      return null;
    }
    // One variable map is shared by all steps, so a value extracted in step one can fill a
    // placeholder in step two's URL or params. Reordering the rules changes the result.
    Map<String, String> params = new HashMap<>();
    DataRulesDao dataRulesDao = this.context.getDataRulesDao();
    for (Crawler_DataRulesVerTable rule : rules) {
      // 获取规则
      List<CrawlRule> crawlRules = dataRulesDao.listRuleBeans(rule.getSiteId(), rule.getId());
      // crawlUrl logs and swallows fetch failures, so later steps still run with whatever cookies
      // and variables exist so far.
      this.crawlUrl(siteId, rule.getUrl(), rule.getParams(), rule.getHttpRequestId(),
          rule.getUrlfetchPluginId(), cookieSet, crawlRules, params);
    }
    List<HttpCookieBo> cookieList = null;
    if (!cookieSet.isEmpty()) {
      List<HttpCookie> cookies = new ArrayList<>();
      cookies.addAll(cookieSet);
      cookieList = CookieUtils.toBoList(cookies);
      // Only a non-empty result is cached. An empty crawl leaves any earlier cache entry untouched
      // and returns null.
      if (cache) {
        this.context.getCacheManager().getCookieCache().putCookies(siteId, cookieList);
      }
    }
    return cookieList;
  }

  private final void crawlUrl(Long siteId, String url, String params, Long httpRequestId,
      Long pluginId, Set<HttpCookie> cookieSet, List<CrawlRule> crawlRules,
      Map<String, String> variableMap) {
    // Placeholders are filled from values extracted by earlier steps before anything is sent.
    url = ParamUtils.replacePlaceholders(variableMap, url);
    params = ParamUtils.replacePlaceholders(variableMap, params);
    // A stored request id supplies the session; without one, a fresh session with the configured
    // default user agent and method is built below.
    SessionState session = httpRequestId == null ? null : this.context.getHttpRequestService().getRequestInfo(httpRequestId);
    PluginDetail urlfetch = pluginId == null ? null : this.context.getPluginDao().getPluginDetail(pluginId);
    CrawlRequest2 request = new CrawlRequest2();
    request.setSession(session);
    request.setPluginDetail(urlfetch);
    if (session == null) {
      session = new SessionState();
      session.setUserAgent(this.context.getConfig().getDefaultAgent());
      session.setMethod(this.context.getConfig().getDefaultMethod());
    }
    // The substituted params always replace the session payload.
    session.setPayload(params);
    request.setSession(session);
    // Cookies from earlier steps go first. Then the session's own cookies are appended unless an
    // equal HttpCookieBo is already in the list. With no earlier cookies, the session keeps its
    // own list unchanged.
    if ((cookieSet != null) && !cookieSet.isEmpty()) {
      List<HttpCookieBo> cookieList = CookieUtils.toBoList(cookieSet);
      if (session.getCookies() != null) {
        for (HttpCookieBo cookie : session.getCookies()) {
          if (!cookieList.contains(cookie)) {
            cookieList.add(cookie);
          }
        }
      }
      session.setCookies(cookieList);
    }
    FetchResponse response;
    try {
      response = this.context.getFetcher().fetch(request, url, true, null, null);
      // Later extraction resolves against the URL the fetcher reports, not the one requested.
      url = response.getUrl();
    } catch (Exception e) {
      // A failed step is counted and logged, then skipped; it adds no cookies and no variables.
      this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), url,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, e.getMessage());
      String msg = Messages.get("crawl.url.exception", url);
      LogUtil.error(msg + "\r\n" + e.toString());
      return;
    }
    List<HttpCookie> cookies = response.getCookies();
    if ((cookies != null) && !cookies.isEmpty()) {
      for (HttpCookie item : cookies) {
        // A cookie equal to one already held is not added, so earlier values are kept.
        if (!cookieSet.contains(item)) {
          cookieSet.add(item);
        }
      }
    }
    List<List<CrawlRule>> rowValues = new ArrayList<>();
    if ((crawlRules != null) && !crawlRules.isEmpty()) {
      // Parses as page 0 of 1 with filtering on. Each extracted rule's name and value become a
      // variable, and a later row overwrites an earlier one. Example: two rows both yielding
      // "token" leave the second row's value in the map.
      PaginationUtils.crawlPage(crawlRules, rowValues, request, response, 0, 1, url, 0, true);
      if ((rowValues != null) && !rowValues.isEmpty()) {
        if ((rowValues != null) && !rowValues.isEmpty()) {
          for (List<CrawlRule> row : rowValues) {
            for (CrawlRule rule : row) {
              variableMap.put(rule.getName(), rule.getValue());
            }
          }
        }
      }
    }
  }

  private final void fetchSessionCookies(String url, String params, Long httpRequestId,
      Set<HttpCookie> cookieSet) throws IOException {
    // Only the stored session supplies proxy, user agent, headers and method. No default session
    // is built here, unlike crawlUrl.
    SessionState sessionState = this.context.getHttpRequestService().getRequestInfo(httpRequestId);
    String proxy = sessionState.getAgent();
    String userAgent = sessionState.getUserAgent();
    Map<String, String> headers = new HashMap<>();
    if ((userAgent != null) && !"".equals(userAgent)) {
      headers.put("User-Agent", userAgent);
    }
    if (sessionState.getHeaders() != null) {
      // Added after User-Agent, so a stored header with that same key replaces the session's user
      // agent.
      headers.putAll(sessionState.getHeaders());
    }
    HttpRequest request = new HttpRequest(CrawlerConfig.getInstance());
    request.setProxyAddress(proxy);
    request.setUrl(url);
    request.setHeaders(headers);
    // Retry count and timeouts come from the context rather than from the session.
    request.setMaxRetry(this.context.getMaxRetryTimes());
    request.setConnectTimeout(this.context.getConnectTimeout());
    request.setReadTimeout(this.context.getReadTimeout());
    request.setBody(params);
    FetchResponse response = null;
    HttpSender httpClient = this.context.getHttpClient();
    // The literal is compared against the method, so a null method falls through to GET. Any
    // method other than POST is also sent as GET.
    if ("POST".equalsIgnoreCase(sessionState.getMethod())) {
      response = httpClient.post(request);
    } else {
      response = httpClient.get(request);
    }
    List<HttpCookie> cookies = response.getCookies();
    // Same merge rule as crawlUrl: the first copy of an equal cookie stays. IOException from the
    // send propagates to fetchCookies.
    if ((cookies != null) && !cookies.isEmpty()) {
      for (HttpCookie item : cookies) {
        if (!cookieSet.contains(item)) {
          cookieSet.add(item);
        }
      }
    }
  }

  @Override
  public final void crawlData(CrawlTaskBean bean) {
    Long siteId = bean.getSiteId();
    // The task is rejected only when all three are missing: no digest, no path position, and a
    // null or empty crawl URL. Any one of them lets it proceed.
    if ((bean.getReadInfoDigest() == null) && (bean.getPathPosition() == null)
        && ((bean.getCrawlUrl() == null) || "".equals(bean.getCrawlUrl()))) {
      String msgCode = "common.param.error2";
      String msg = Messages.get(msgCode);
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      LogUtil.warn(msg);
      return;
    }
    LogUtil.info(Messages.get("crawlData.url", bean.getCrawlUrl()));
    RuleService ruleService = this.context.getRuleService();
    CrawlRequest2 request = null;
    // Without a request or with no rule groups, the failure is logged and nothing is fetched.
    request = ruleService.buildRequest(bean.getReadInfoDigest(), bean.getReadInfoUrl());
    if ((request == null) || (request.getRules() == null) || request.getRules().isEmpty()) {
      String msg = this.context.getCrawlLogger().format("crawlDataApi.crawl.rules.error");
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      return;
    }
    CallbackParams callback;
    // A next-link page with a parent is parsed with the parent's rules but keeps the child's URL
    // and host.
    if (bean.isNextLink() && (request.getParentId() != null)) {
      CrawlRequest2 rootRequest = ruleService.buildRequest(request.getParentId(), bean.getReadInfoUrl());
      if ((rootRequest == null) || (rootRequest.getRules() == null) || rootRequest.getRules().isEmpty()) {
        String msg = this.context.getCrawlLogger().format("crawlDataApi.crawl.rules.error");
        this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
            LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
        return;
      }
      rootRequest.setUrl(request.getUrl());
      rootRequest.setHost(request.getHost());
      request = rootRequest;
    }
    // Cookies on the task replace any session cookies, creating a session when the request has
    // none.
    if (bean.getCookies() != null) {
      if (request.getSession() == null) {
        request.setSession(new SessionState());
      }
      request.getSession().setCookies(bean.getCookies());
    }
    // The task's page count is stored as the request's fetch status.
    request.setFetchStatus(bean.getPageTimes());
    callback = new CallbackParams();
    callback.setUrl(request.getUrl());
    callback.setHost(request.getHost());
    callback.addParam("isShareUrl", String.valueOf(bean.isShareUrl()));
    // the site's values (siteId) go back with the data, also from a crawler bot
    if (request.getParams() != null) {
      callback.getParams().putAll(request.getParams());
    }
    LogUtil.info(Messages.get("crawlData.callback.url", callback.buildUrl()));
    this.processCrawlResult(bean, callback, request);
  }

  private final void processCrawlResult(CrawlTaskBean bean, CallbackParams callback,
      CrawlRequest2 request) {
    List<List<CrawlRule>> crawlRules = bean.getDataRulesGroup();
    String readInfoDigest = bean.getReadInfoDigest();
    String readInfoUrl = bean.getReadInfoUrl();
    Long originalUrlId = bean.getOriginalUrlId();
    String originalUrl = bean.getOriginalUrl();
    String crawlUrl = bean.getCrawlUrl();

    Integer pathPosition = bean.getPathPosition();
    Integer pageTimes = bean.getPageTimes();
    Long siteId = bean.getSiteId();
    String crawlCacheKey = bean.getCrawlCacheKey();
    String logSeq = bean.getLogSeq();
    boolean isNextLink = bean.isNextLink();
    Long crawlDataLogId = bean.getCrawlDataLogId();
    boolean isFirstReturn = bean.isFirstReturn();
    int retryTimes = bean.getRetryTimes();
    Integer exceptionTimes = bean.getExceptionTimes();
    int spiderDepth = bean.getSpiderDepth();
    String spiderKey = bean.getSpiderKey();

    // Falls back to the crawl URL as captured before the fetch, not the response URL.
    if (originalUrl == null) {
      originalUrl = bean.getCrawlUrl();
    }

    Long startTime = System.currentTimeMillis();

    // 开始爬取数据
    FetchResponse rs = null;
    try {
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
          LogCategory.DATA_CRAWL, LogLevel.INFO, "Downloading");
      // Passes the task's cache key and log sequence to the fetcher, unlike the follow-on page
      // fetches.
      rs = this.context.getFetcher().fetch(request, crawlUrl, true, crawlCacheKey, logSeq);
      // 结果中的url改为响应对象的url
      crawlUrl = rs.getUrl();
    } catch (Exception e) {
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), crawlUrl,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, e.getMessage());
      // In a spider crawl (depth above 0), a fetch failure is saved as URL_ERROR and the task
      // ends. At depth 0 it is rethrown as CrawlException for the caller to handle.
      if (spiderDepth > 0) {
        this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());

        String msg = Messages.get("crawl.url.exception", crawlUrl);
        LogUtil.error(msg + "\r\n" + e.toString());
        callback.addParam("log", msg);
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
            crawlUrl, null, CrawlStatus.URL_ERROR.toString(), null, logSeq, null,
            request.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
      } else {
        throw new CrawlException(e);
      }
      return;
    }
    // 当爬取到数据为空时
    if (rs.getContent() == null) {
      // An empty body is saved as NO_CONTENT and marks the end of the log.
      String msg = Messages.get("crawl.html.noContent");
      this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), crawlUrl,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      LogUtil.warn(msg);
      callback.addParam("log", msg);
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
          crawlUrl, null, CrawlStatus.NO_CONTENT.toString(), null, logSeq, request.getListType(),
          request.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
      return;
    }
    // A null group list is replaced so that parsing has a list to append rows to.
    if (crawlRules == null) {
      crawlRules = new ArrayList<List<CrawlRule>>();
    }
    // 如果需要分页处理
    if (request.isSinglePage() || request.isMerge()) {
      // Single-page and merge requests read page 0 plus at most 15 follow-on pages, then return
      // without the loop handling below.
      crawlPages(0, 15, startTime, rs, crawlRules, callback, request, readInfoDigest, readInfoUrl, originalUrlId,
          originalUrl, crawlUrl, logSeq, isNextLink, bean.isShareUrl(), crawlDataLogId, exceptionTimes, spiderDepth, spiderKey,
          bean.getDelay(), bean.getSiteId());
      return;
    }
    this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
        LogCategory.DATA_CRAWL, LogLevel.INFO, "Parsing");
    // The returned position supplies the current page and page count that decide whether to
    // continue.
    PagePosition pageInfo = this.parsePage(request, crawlRules, rs, pathPosition, pageTimes, crawlUrl,
        request.getBatchSize(), true);
    int curPage = pageInfo.getCurrent();
    this.context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), bean.getCrawlUrl(),
        LogCategory.DATA_CRAWL, LogLevel.INFO, "Parsed");
    // No rows saves NO_DATA, still passing the next URL.
    if (crawlRules.isEmpty()) {
      callback.addParam("log", Messages.get("crawl.html.not.fetch.data"));
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
          crawlUrl, null, CrawlStatus.NO_DATA.toString(), request.getNextUrl(), logSeq,
          request.getListType(), request.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
      return;
    }

    // 默认为爬取完成状态码
    Integer status = CrawlStatus.FINISHED;
    callback.addParam("log", Messages.get("crawl.html.finished"));
    String result = ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId,
        originalUrl, crawlUrl, crawlRules, status.toString(), request.getNextUrl(), logSeq,
        request.getListType(), request.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
    // A negative current page ends the loop. Otherwise, when the task had no cache key, the
    // response is cached under the crawl URL so the queued task can reuse it. The next crawl is
    // queued unless the save reported "NotAllowRepeatData".
    if (request.isLoop() && (curPage >= 0)) {
      Messages.get("crawl.html.fetch.curPage.goon");
      Integer max = pageInfo.getMax();
      if ((crawlCacheKey == null) || crawlCacheKey.isEmpty()) {
        crawlCacheKey = crawlUrl;
        this.context.getCacheManager().getPageCache().cacheResponse(crawlCacheKey, rs);
      }

      // 如果数据没有重复
      if (!"NotAllowRepeatData".equals(result)) {
        this.context.getTaskQueue().sendCrawlData(bean.getSiteId(), originalUrlId,
            originalUrl, crawlUrl, isNextLink, bean.isShareUrl(), logSeq, request.getListType(), null,
            crawlDataLogId, curPage, max, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, crawlCacheKey, null, isFirstReturn, spiderKey,
            bean.getDelay(), 0);
      }
    } else {
      callback.addParam("logEnd", "end");
    }
    LogUtil.info("Result:" + result);
    // 计算耗时
    Long cost = System.currentTimeMillis() - startTime;
    LogUtil.info(Messages.get("crawl.html.cost.time", cost));

  }

  /**
   * The first response is parsed without fetching. Each loop pass sets the page count and then
   * fetches the next URL. With startPage 0 and maxPages 15, at most 15 extra pages are fetched,
   * numbered 1 to 15. All pages are parsed with filtering off.
   */
  private final void crawlPages(int startPage, int maxPages, Long startTime, FetchResponse rs,
      List<List<CrawlRule>> dataList, CallbackParams callback, CrawlRequest2 request, String readInfoDigest,
      String readInfoUrl, Long originalUrlId, String originalUrl, String crawlUrl, String logSeq, boolean isNextLink,
      boolean isShareUrl, Long crawlDataLogId, int exceptionTimes, int spiderDepth, String spiderKey, int delay, Long siteId) {

    // 默认为爬取完成状态码
    Integer status = CrawlStatus.FINISHED;
    this.parsePage(request, dataList, rs, 0, 1, crawlUrl, 0, false);
    for (int page = startPage; request.isPaged() && request.hasNextPage() && (page < maxPages); page++) {
      request.setPageCount(page + 1);
      // A stop request re-queues the next URL together with the rows collected so far, and nothing
      // is saved here.
      if (this.context.isStopped()) {
        // 如果中断了,重新把任务重新加入队列
        this.context.getTaskQueue().sendCrawlData(siteId, originalUrlId, originalUrl,
            request.getNextUrl(), isNextLink, isShareUrl, logSeq, request.getListType(), null, crawlDataLogId,
            0, 1, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, null, dataList, true, spiderKey, delay, 0);
        return;
      }
      try {
        rs = this.context.getFetcher().fetch(request, request.getNextUrl(), true, null, logSeq);
      } catch (Exception e) {
        this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());
        String msg = Messages.get("crawl.url.exception", crawlUrl);
        LogUtil.error(msg + "\r\n" + e.toString());
        callback.addParam("log", msg);
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
            crawlUrl, null, CrawlStatus.URL_ERROR.toString(), null, logSeq, null,
            request.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
        return;
      }
      this.parsePage(request, dataList, rs, 0, 1, request.getNextUrl(), 0, false);
    }
    if (dataList.isEmpty()) {
      callback.addParam("log", Messages.get("crawl.html.not.fetch.data"));
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
          crawlUrl, null, CrawlStatus.NO_DATA.toString(), request.getNextUrl(), logSeq,
          request.getListType(), request.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
      return;
    }
    // For a single-page request, if the pagination check says to continue, NO_DATA is saved and
    // the method stops. Otherwise the rows are reversed, so the last page's rows come first, and
    // sent in batches.
    if (request.isSinglePage()) {
      if ((rs != null) && (request.getPluginDetail() != null)
          && this.context.getPaginationService().checkPagination(request.getPluginDetail(),
              dataList, originalUrlId, crawlUrl, rs.getItemCount(), dataList.size()).isContinue()
          && !dataList.isEmpty()) {
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, originalUrlId, originalUrl,
            crawlUrl, null, CrawlStatus.NO_DATA.toString(), request.getNextUrl(), logSeq,
            request.getListType(), request.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
        return;
      }
      Collections.reverse(dataList);
      crawlInBatches(rs, dataList, callback, request.getBatchSize(), readInfoDigest, readInfoUrl, originalUrlId, originalUrl,
          crawlUrl, logSeq, request.getListType(), request.isLoop(), crawlDataLogId, true, exceptionTimes,
          spiderDepth);
    } else {
      // For a merge request, rows from all pages are combined into one save. The status travels as
      // a callback param rather than as the status argument.
      callback.addParam("status", status.toString());
      callback.addParam("logEnd", "end");
      List<List<CrawlRule>> results = PaginationUtils.mergeRowValues(dataList);
      String mergeResult = ResultSaver.save(this.context, request.getPluginDetail(), rs, callback,
          originalUrlId, originalUrl, crawlUrl, results, null, null, logSeq, request.getListType(),
          request.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
      LogUtil.info(mergeResult);
    }
    Long cost = System.currentTimeMillis() - startTime;
    LogUtil.info(Messages.get("crawl.html.cost.time", cost));
    return;
  }

  private final PagePosition parsePage(CrawlRequest2 request,
      List<List<CrawlRule>> crawlResults, FetchResponse rs, Integer id, Integer max,
      String responseUrl, int totalDataSize, boolean filterData) {
    // Precondition: at least one rule group, or get(0) throws.
    List<List<CrawlRule>> allRules = request.getRules();
    PagePosition pageInfo = null;
    // Groups are tried in order into a scratch list. The first group that yields rows has them
    // appended, and the loop stops. The returned position is the one from the last group tried,
    // even if no group matched.
    if (allRules.size() > 1) {
      List<List<CrawlRule>> pageList = new ArrayList<List<CrawlRule>>();
      // 依次尝试各组规则,直到解析出数据为止
      for (List<CrawlRule> crawlRules : allRules) {
        pageInfo = PaginationUtils.crawlPage(crawlRules, pageList, request, rs, id, max,
            responseUrl, totalDataSize, filterData);
        if ((pageList != null) && !pageList.isEmpty()) {
          crawlResults.addAll(pageList);
          break;
        }
      }
    } else {
      // With a single group, rows go straight into the caller's list.
      pageInfo = PaginationUtils.crawlPage(allRules.get(0), crawlResults, request, rs, id, max,
          responseUrl, totalDataSize, filterData);
    }
    return pageInfo;
  }

  /**
   * 分批次发送到单机爬取接口队列
   */
  @Override
  public void crawlInBatches(FetchResponse rs, List<List<CrawlRule>> allList,
      CallbackParams callback, int batchSize, String readInfoDigest, String readInfoUrl, Long originalUrlId,
      String originalUrl, String crawlUrl, String logSeq, Integer pageTimes, boolean multiPage,
      Long crawlDataLogId, boolean isFirstReturn, int exceptionTimes, int spiderDepth) {
    // The batches are subList views of allList, so allList must not change structurally while
    // batches are still being saved or queued.
    int size = allList.size();

    int i = 0;
    int k = 0;
    boolean hasNext = false;
    while (true) {
      List<List<CrawlRule>> dataList;
      // A batch size of 0 saves the whole list once and stops.
      if (batchSize == 0) {
        dataList = allList;
        hasNext = false;
      } else {
        // Batches cover [i*batchSize, (i+1)*batchSize). Example: size 5 and batchSize 2 give
        // [0,2), [2,4) and [4,5); only the last has hasNext false. With size 4 the second batch
        // already reaches 4 and is the last.
        int fromIndex = i * batchSize;
        int toIndex = (i + 1) * batchSize;

        if (toIndex >= size) {
          toIndex = size;
          hasNext = false;
        } else {
          hasNext = true;
        }
        // k is where the remaining rows start if the loop hands them off below.
        k = toIndex;
        dataList = allList.subList(fromIndex, toIndex);
      }

      // 默认为爬取完成状态码
      Integer status = CrawlStatus.FINISHED;
      // Only the final batch marks the end of the log.
      if (!hasNext) {
        callback.addParam("logEnd", "end");
      }
      String result = ResultSaver.save(this.context, null, rs, callback, originalUrlId, originalUrl,
          crawlUrl, dataList, status.toString(), null, logSeq, pageTimes, multiPage, crawlDataLogId,
          isFirstReturn, exceptionTimes, spiderDepth);
      // A duplicate-data result on a non-final batch drops all remaining batches.
      if ("NotAllowRepeatData".equals(result) && hasNext) {
        break;
      }
      i++;
      // After a non-final batch, a stop request moves the rows from k onward to the batch queue
      // instead of saving them here.
      if (!hasNext || this.context.isStopped()) {
        if (!hasNext) {
          break;
        }
        // 剩余批次交给批量队列处理
        this.context.getTaskQueue().pushBatch(allList.subList(k, size),
            originalUrl, crawlUrl, readInfoDigest, readInfoUrl, logSeq, originalUrlId, crawlDataLogId, exceptionTimes, spiderDepth);
        break;
      }
    }
  }
}
