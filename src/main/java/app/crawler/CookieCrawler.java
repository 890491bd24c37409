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

  private CrawlContext context;

  public CookieCrawler(CrawlContext context) {
    this.context = context;
  }

  @Override
  public final List<HttpCookieBo> fetchCookies(List<Map<String, String>> inputs) {

    Set<HttpCookie> cookieSet = new HashSet<>();
    if ((inputs == null) || inputs.isEmpty()) {
      return null;
    }
    for (Map<String, String> map : inputs) {
      String httpRequestId = map.get("httpRequestId");
      String url = map.get("url");
      String params = map.get("params");
      Long requestId = null;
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
      cookies = CookieUtils.toBoList(cookieList);
    }

    return cookies;
  }

  @Override
  public final List<HttpCookieBo> loadCookies(Long taskId, Integer issuedCount) {
    boolean crawl = false;
    boolean readOnly = true;
    List<HttpCookieBo> cookies = null;
    if ((taskId == null) || (issuedCount == null)) {
      return cookies;
    }
    if (issuedCount == -1) {
      crawl = true;
      readOnly = true;
    } else if (issuedCount == 1) {
      crawl = true;
      readOnly = false;
    } else if (this.context.getCacheManager().getCookieCache().hasCookies(taskId)) {
      cookies = this.context.getCacheManager().getCookieCache().getCookies(taskId);
    } else {
      crawl = true;
    }
    if (crawl) {
      cookies = this.crawlCookies(taskId, readOnly);
    }
    return cookies;
  }

  private final List<HttpCookieBo> crawlCookies(Long taskId, boolean readOnly) {
    List<Crawler_DataRulesVerTable> rules = this.context.getRulesVerDao().listTypeTwo(taskId);
    Set<HttpCookie> cookieSet = new LinkedHashSet<>();
    if ((rules == null) || rules.isEmpty()) {
      return null;
    }
    Map<String, String> params = new HashMap<>();
    CrawlService crawlService = this.context.getCrawlService();
    for (Crawler_DataRulesVerTable rule : rules) {
      // 获取规则
      List<CrawlRule> crawlRules = crawlService.listRuleBeans(rule.getSiteId(), rule.getId());
      this.crawlUrl(taskId, rule.getUrl(), rule.getParams(), rule.getHttpRequestId(),
          rule.getUrlfetchPluginId(), cookieSet, crawlRules, params);
    }
    List<HttpCookieBo> cookieList = null;
    if (!cookieSet.isEmpty()) {
      List<HttpCookie> cookies = new ArrayList<>();
      cookies.addAll(cookieSet);
      cookieList = CookieUtils.toBoList(cookies);
      if (readOnly) {
        this.context.getCacheManager().getCookieCache().putCookies(taskId, cookieList);
      }
    }
    return cookieList;
  }

  private final void crawlUrl(Long taskId, String url, String params, Long httpRequestId,
      Long pluginId, Set<HttpCookie> cookieSet, List<CrawlRule> crawlRules,
      Map<String, String> variableMap) {
    url = ParamUtils.resolveParams(variableMap, url);
    params = ParamUtils.resolveParams(variableMap, params);
    SessionState session = httpRequestId == null ? null : this.context.getHttpRequestService().getRequestInfo(httpRequestId);
    PluginDetail urlfetch = pluginId == null ? null : this.context.getPluginDao().getPluginDetail(pluginId);
    CrawlRequest2 request = new CrawlRequest2();
    request.setSession(session);
    request.setPluginDetail(urlfetch);
    if (session == null) {
      session = new SessionState();
      session.setHost(this.context.getConfig().getDefaultAgent());
      session.setToken(this.context.getConfig().getDefaultMethod());
    }
    session.setOrigin(params);
    request.setSession(session);
    if ((cookieSet != null) && !cookieSet.isEmpty()) {
      List<HttpCookieBo> cookieList = CookieUtils.toBoListFromSet(cookieSet);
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
      url = response.getFinalUrl();
    } catch (Exception e) {
      this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());
      this.context.getCrawlLogger().recordLog(taskId, CacheKey.LOGS.name(), url,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, e.getMessage());
      String msg = Messages.getMessage("crawl.url.exception", url);
      LogUtil.logError(msg + "\r\n" + e.toString());
      return;
    }
    List<HttpCookie> cookies = response.getCookies();
    if ((cookies != null) && !cookies.isEmpty()) {
      for (HttpCookie item : cookies) {
        if (!cookieSet.contains(item)) {
          cookieSet.add(item);
        }
      }
    }
    List<List<CrawlRule>> rowValues = new ArrayList<>();
    if ((crawlRules != null) && !crawlRules.isEmpty()) {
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
    SessionState sessionState = this.context.getHttpRequestService().getRequestInfo(httpRequestId);
    String method = sessionState.getAgent();
    String userAgent = sessionState.getHost();
    Map<String, String> headers = new HashMap<>();
    if ((userAgent != null) && !"".equals(userAgent)) {
      headers.put("User-Agent", userAgent);
    }
    if (sessionState.getHeaders() != null) {
      headers.putAll(sessionState.getHeaders());
    }
    HttpRequest request = new HttpRequest(CrawlerConfig.getInstance());
    request.setAgent(method);
    request.setUrl(url);
    request.setHeaders(headers);
    request.setRetryTimes(this.context.getMaxRetryTimes());
    request.setConnectTimeout(this.context.getConnectTimeout());
    request.setReadTimeout(this.context.getReadTimeout());
    request.setBody(params);
    FetchResponse response = null;
    HttpClient2 httpClient = this.context.getHttpClient();
    if ("POST".equalsIgnoreCase(sessionState.getMethod())) {
      response = httpClient.post(request);
    } else {
      response = httpClient.get(request);
    }
    List<HttpCookie> cookies = response.getCookies();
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
    Long taskId = bean.getOwnerId();
    if ((bean.getUrl() == null) && (bean.getMode() == null)
        && ((bean.getRemark() == null) || "".equals(bean.getRemark()))) {
      String msgCode = "common.param.error2";
      String msg = Messages.getMessage(msgCode);
      this.context.getCrawlLogger().recordLog(taskId, CacheKey.LOGS.name(), bean.getRemark(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      LogUtil.logWarn(msg);
      return;
    }
    LogUtil.logInfo(Messages.getMessage("crawlData.url", bean.getRemark()));
    RuleService ruleService = this.context.getRuleService();
    CrawlRequest2 request = null;
    request = ruleService.buildRequest(bean.getUrl(), bean.getName());
    if ((request == null) || (request.getRules() == null) || request.getRules().isEmpty()) {
      String msg = this.context.getCrawlLogger().format("crawlDataApi.crawl.rules.error");
      this.context.getCrawlLogger().recordLog(taskId, CacheKey.LOGS.name(), bean.getRemark(),
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      return;
    }
    CallbackParams callback;
    if (bean.isSyncMode() && (request.getParentId() != null)) {
      CrawlRequest2 rootRequest = ruleService.buildRequest(request.getParentId(), bean.getName());
      if ((rootRequest == null) || (rootRequest.getRules() == null) || rootRequest.getRules().isEmpty()) {
        String msg = this.context.getCrawlLogger().format("crawlDataApi.crawl.rules.error");
        this.context.getCrawlLogger().recordLog(taskId, CacheKey.LOGS.name(), bean.getRemark(),
            LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
        return;
      }
      rootRequest.setUrl(request.getUrl());
      rootRequest.setHost(request.getHost());
      request = rootRequest;
    }
    if (bean.getCookies() != null) {
      if (request.getSession() == null) {
        request.setSession(new SessionState());
      }
      request.getSession().setCookies(bean.getCookies());
    }
    request.setFetchStatus(bean.getFetchStatus());
    callback = new CallbackParams();
    callback.setUrl(request.getUrl());
    callback.setHost(request.getHost());
    callback.addParam("isShareUrl", String.valueOf(bean.isShareUrl()));
    // the site's values (siteId) go back with the data, also from a crawler bot
    if (request.getParams() != null) {
      callback.getParams().putAll(request.getParams());
    }
    LogUtil.logInfo(Messages.getMessage("crawlData.callback.url", callback.buildUrl()));
    this.processCrawlResult(bean, callback, request);
  }

  private final void processCrawlResult(CrawlTaskBean bean, CallbackParams callback,
      CrawlRequest2 request) {
    List<List<CrawlRule>> crawlRules = bean.getRules();
    String url = bean.getUrl();
    String name = bean.getName();
    Long siteId = bean.getSiteId();
    String keyword = bean.getKeyword();
    String targetUrl = bean.getRemark();

    Integer mode = bean.getMode();
    Integer status = bean.getStatus();
    Long ownerId = bean.getOwnerId();
    String queueName = bean.getQueueName();
    String host = bean.getHost();
    boolean syncMode = bean.isSyncMode();
    Long parentId = bean.getParentId();
    boolean realtime = bean.isRealtime();
    int retryTimes = bean.getRetryTimes();
    Integer delay = bean.getDelay();
    int timeout = bean.getTimeout();
    String region = bean.getRegion();

    if (keyword == null) {
      keyword = bean.getRemark();
    }

    Long startTime = System.currentTimeMillis();

    // 开始爬取数据
    FetchResponse rs = null;
    try {
      this.context.getCrawlLogger().recordLog(ownerId, CacheKey.LOGS.name(), bean.getRemark(),
          LogCategory.DATA_CRAWL, LogLevel.INFO, "Downloading");
      rs = this.context.getFetcher().fetch(request, targetUrl, true, queueName, host);
      // 结果中的url改为响应对象的url
      targetUrl = rs.getFinalUrl();
    } catch (Exception e) {
      this.context.getCrawlLogger().recordLog(ownerId, CacheKey.LOGS.name(), targetUrl,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, e.getMessage());
      if (timeout > 0) {
        this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());

        String msg = Messages.getMessage("crawl.url.exception", targetUrl);
        LogUtil.logError(msg + "\r\n" + e.toString());
        callback.addParam("log", msg);
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
            targetUrl, null, CrawlStatus.URL_ERROR.toString(), null, host, null,
            request.isMultiPage(), parentId, realtime, delay, timeout);
      } else {
        throw new CrawlException(e);
      }
      return;
    }
    // 当爬取到数据为空时
    if (rs.getContent() == null) {
      String msg = Messages.getMessage("crawl.html.noContent");
      this.context.getCrawlLogger().recordLog(ownerId, CacheKey.LOGS.name(), targetUrl,
          LogCategory.DATA_CRAWL, LogLevel.FAILURE, msg);
      LogUtil.logWarn(msg);
      callback.addParam("log", msg);
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
          targetUrl, null, CrawlStatus.NO_CONTENT.toString(), null, host, request.getListType(),
          request.isMultiPage(), parentId, realtime, delay, timeout);
      return;
    }
    if (crawlRules == null) {
      crawlRules = new ArrayList<List<CrawlRule>>();
    }
    // 如果需要分页处理
    if (request.isSinglePage() || request.isSelfCrawl()) {
      crawlPages(0, 15, startTime, rs, crawlRules, callback, request, url, name, siteId,
          keyword, targetUrl, host, syncMode, bean.isShareUrl(), parentId, delay, timeout, region,
          bean.getPriority(), bean.getOwnerId());
      return;
    }
    this.context.getCrawlLogger().recordLog(ownerId, CacheKey.LOGS.name(), bean.getRemark(),
        LogCategory.DATA_CRAWL, LogLevel.INFO, "Parsing");
    PagePosition pageInfo = this.parsePage(request, crawlRules, rs, mode, status, targetUrl,
        request.getBatchSize(), true);
    int curPage = pageInfo.getCurrent();
    this.context.getCrawlLogger().recordLog(ownerId, CacheKey.LOGS.name(), bean.getRemark(),
        LogCategory.DATA_CRAWL, LogLevel.INFO, "Parsed");
    if (crawlRules.isEmpty()) {
      callback.addParam("log", Messages.getMessage("crawl.html.not.fetch.data"));
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
          targetUrl, null, CrawlStatus.NO_DATA.toString(), request.getFirstUrl(), host,
          request.getListType(), request.isMultiPage(), parentId, realtime, delay, timeout);
      return;
    }

    // 默认为爬取完成状态码
    Integer status2 = CrawlStatus.FINISHED;
    callback.addParam("log", Messages.getMessage("crawl.html.finished"));
    String result = ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId,
        keyword, targetUrl, crawlRules, status2.toString(), request.getFirstUrl(), host,
        request.getListType(), request.isMultiPage(), parentId, realtime, delay, timeout);
    if (request.isMultiPage() && (curPage >= 0)) {
      Messages.getMessage("crawl.html.fetch.curPage.goon");
      Integer id = curPage;
      Integer max = pageInfo.getMax();
      if ((queueName == null) || queueName.isEmpty()) {
        queueName = targetUrl;
        this.context.getCacheManager().getPageCache().cacheResponse(queueName, rs);
      }

      // 如果数据没有重复
      if (!"NotAllowRepeatData".equals(result)) {
        this.context.getTaskQueue().sendCrawlData(bean.getOwnerId(), siteId,
            keyword, targetUrl, syncMode, bean.isShareUrl(), host, request.getListType(), null,
            parentId, id, max, delay, url, name, timeout, queueName, null, realtime, region,
            bean.getPriority(), 0);
      }
    } else {
      callback.addParam("logEnd", "end");
    }
    LogUtil.logInfo("Result:" + result);
    // 计算耗时
    Long cost = System.currentTimeMillis() - startTime;
    LogUtil.logInfo(Messages.getMessage("crawl.html.cost.time", cost));

  }

  private final void crawlPages(int startPage, int maxPages, Long startTime, FetchResponse rs,
      List<List<CrawlRule>> dataList, CallbackParams callback, CrawlRequest2 request, String url,
      String name, Long siteId, String keyword, String targetUrl, String host, boolean syncMode,
      boolean shareUrl, Long parentId, int delay, int timeout, String region, int priority, Long ownerId) {

    // 默认为爬取完成状态码
    Integer status = CrawlStatus.FINISHED;
    this.parsePage(request, dataList, rs, 0, 1, targetUrl, 0, false);
    for (int page = startPage; request.isPaginated() && request.hasNextPage() && (page < maxPages); page++) {
      request.setPageCount(page + 1);
      if (this.context.isStopped()) {
        // 如果中断了,重新把任务重新加入队列
        this.context.getTaskQueue().sendCrawlData(ownerId, siteId, keyword,
            request.getFirstUrl(), syncMode, shareUrl, host, request.getListType(), null, parentId,
            0, 1, delay, url, name, timeout, null, dataList, true, region, priority, 0);
        return;
      }
      try {
        rs = this.context.getFetcher().fetch(request, request.getFirstUrl(), true, null, host);
      } catch (Exception e) {
        this.context.getLogStatCounter().increase(1, ChangeType.FURLF.name());
        String msg = Messages.getMessage("crawl.url.exception", targetUrl);
        LogUtil.logError(msg + "\r\n" + e.toString());
        callback.addParam("log", msg);
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
            targetUrl, null, CrawlStatus.URL_ERROR.toString(), null, host, null,
            request.isMultiPage(), parentId, true, delay, timeout);
        return;
      }
      this.parsePage(request, dataList, rs, 0, 1, request.getFirstUrl(), 0, false);
    }
    if (dataList.isEmpty()) {
      callback.addParam("log", Messages.getMessage("crawl.html.not.fetch.data"));
      callback.addParam("logEnd", "end");
      ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
          targetUrl, null, CrawlStatus.NO_DATA.toString(), request.getFirstUrl(), host,
          request.getListType(), request.isMultiPage(), parentId, true, delay, timeout);
      return;
    }
    if (request.isSinglePage()) {
      if ((rs != null) && (request.getPluginDetail() != null)
          && this.context.getPaginationService().checkPagination(request.getPluginDetail(),
              dataList, siteId, targetUrl, rs.getItemCount(), dataList.size()).isContinue()
          && !dataList.isEmpty()) {
        ResultSaver.save(this.context, request.getPluginDetail(), rs, callback, siteId, keyword,
            targetUrl, null, CrawlStatus.NO_DATA.toString(), request.getFirstUrl(), host,
            request.getListType(), request.isMultiPage(), parentId, true, delay, timeout);
        return;
      }
      Collections.reverse(dataList);
      crawlInBatches(rs, dataList, callback, request.getBatchSize(), url, name, siteId, keyword,
          targetUrl, host, request.getListType(), request.isMultiPage(), parentId, true, delay,
          timeout);
    } else {
      callback.addParam("status", status.toString());
      callback.addParam("logEnd", "end");
      List<List<CrawlRule>> results = PaginationUtils.mergeRowValues(dataList);
      String mergeResult = ResultSaver.save(this.context, request.getPluginDetail(), rs, callback,
          siteId, keyword, targetUrl, results, null, null, host, request.getListType(),
          request.isMultiPage(), parentId, true, delay, timeout);
      LogUtil.logInfo(mergeResult);
    }
    Long cost = System.currentTimeMillis() - startTime;
    LogUtil.logInfo(Messages.getMessage("crawl.html.cost.time", cost));
    return;
  }

  private final PagePosition parsePage(CrawlRequest2 request,
      List<List<CrawlRule>> crawlResults, FetchResponse rs, Integer id, Integer max,
      String responseUrl, int totalDataSize, boolean filterData) {
    List<List<CrawlRule>> allRules = request.getRules();
    PagePosition pageInfo = null;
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
      CallbackParams callback, int batchSize, String url, String name, Long siteId,
      String keyword, String targetUrl, String host, Integer listType, boolean multiPage,
      Long parentId, boolean realtime, int delay, int timeout) {
    int size = allList.size();

    int i = 0;
    int k = 0;
    boolean hasNext = false;
    while (true) {
      List<List<CrawlRule>> dataList;
      if (batchSize == 0) {
        dataList = allList;
        hasNext = false;
      } else {
        int fromIndex = i * batchSize;
        int toIndex = (i + 1) * batchSize;
        Integer allSize = size;

        if (toIndex >= allSize) {
          toIndex = allSize;
          hasNext = false;
        } else {
          hasNext = true;
        }
        k = toIndex;
        dataList = allList.subList(fromIndex, toIndex);
      }

      // 默认为爬取完成状态码
      Integer status2 = CrawlStatus.FINISHED;
      if (!hasNext) {
        callback.addParam("logEnd", "end");
      }
      String result = ResultSaver.save(this.context, null, rs, callback, siteId, keyword,
          targetUrl, dataList, status2.toString(), null, host, listType, multiPage, parentId,
          realtime, delay, timeout);
      if ("NotAllowRepeatData".equals(result) && hasNext) {
        break;
      }
      i++;
      if (!hasNext || this.context.isStopped()) {
        if (!hasNext) {
          break;
        }
        // 剩余批次交给批量队列处理
        this.context.getTaskQueue().pushBatch(allList.subList(k, size),
            keyword, targetUrl, url, name, host, siteId, parentId, delay, timeout);
        break;
      }
    }
  }
}
