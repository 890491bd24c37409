/*
 * Builds a crawl request for one site and URL, sends it through a record gateway and returns the
 * gateway's response with cookies merged in. The request builder supplies the rules, a default
 * session is added if none came back, and the site's stored cookies are attached before the
 * request is serialized to JSON. Any exception from the gateway step becomes an error response
 * instead of being rethrown.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;

/**
 * 爬取执行器，负责实际发起网页抓取和内容提取。
 *
 * <p>该类为 {@link TestRunner} 的实现，内部编排请求构建、
 * RecordGateway 调用与 Cookie 合并。</p>
 */
public final class CrawlExecutor implements TestRunner {
    private CrawlContext context;

    /**
     * 创建抓取执行器实现。
     *
     * @param context 爬虫模块上下文。
     */
    public CrawlExecutor(CrawlContext context) {
        this.context = context;
    }

    /**
     * 执行 URL 抓取。
     *
     * @param siteId 站点 ID。
     * @param rulesVerId 规则 ID，可为空。
     * @param url 目标 URL。
     * @param source 输出格式。
     * @param ruleIds ID 集合，可为空。
     * @return 抓取结果响应对象。
     * @throws ServiceException 当站点不存在时抛出。
     */
    @Override
    public final CrawlResponse crawlUrls(Long siteId, Long rulesVerId, String url, String source, Long[] ruleIds) {
        // The entry is logged before the site lookup, so an unknown site still leaves an entry
        // followed by a failure record.
        context.getCrawlLogger().recordEntry(siteId, CacheKey.LOGS.name(), url, LogCategory.DATA_CRAWL);
        Crawler_SiteTable site = findSite(siteId);
        if (site == null) {
            context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), url, LogCategory.DATA_CRAWL, LogLevel.FAILURE, Messages.get("site.not.found"));
            // Thrown before the try block, so a missing site reaches the caller as an exception,
            // not as an error response.
            throw new ServiceException(Messages.get("site.not.found"));
        }
        CrawlRequest2 request = null;
        CrawlDataProvider requestBuilder = context.getRequestBuilder();
        // If either the rule version or the rule IDs are null, the builder picks the rules and the
        // adjustment below is skipped.
        if (ruleIds == null || rulesVerId == null) {
            request = requestBuilder.getCrawlDataForRules(site, rulesVerId);
        } else {
            request = requestBuilder.createCrawlDataForm(site,rulesVerId, ruleIds);
            List<List<CrawlRule>> rules = request.getRules();
            if (rules != null) {
                // Any one rule that is not hidden, or not multiline, clears that flag across all
                // rows, so each flag stays true only if every rule has the property; with no rules
                // or only null rows both stay true.
                boolean rowHidden = true;
                boolean rowMulti = true;
                for (List<CrawlRule> row : rules) {
                    if (row != null) {
                        for (CrawlRule rule : row) {
                            if (!rule.isHidden()) {
                                rowHidden = false;
                            }
                            if (!rule.isMultiline()) {
                                rowMulti = false;
                            }
                        }
                    }
                }

                // Example: if every rule is hidden, include-all is turned off and each rule
                // becomes neither required nor unique; if every rule is multiline, each becomes
                // neither optional nor unique; both can apply.
                if (rowHidden || rowMulti) {
                    if (rowHidden) {
                        request.setIncludeAll(false);
                    }
                    for (List<CrawlRule> row : rules) {
                        if (row != null) {
                            for (CrawlRule rule : row) {
                                if (rowHidden) {
                                    rule.setRequired("false");
                                    rule.setUnique("false");
                                }
                                if (rowMulti) {
                                    rule.setOptional("false");
                                    rule.setUnique("false");
                                }
                            }
                        }
                    }
                }
            }
        }
        // Ensures the cookie step below has a session to write into.
        if(request.getSession()==null){
            SessionState session = new SessionState();
            session.setMethod(context.getConfig().getDefaultMethod());
            session.setUserAgent(context.getConfig().getDefaultAgent());
            request.setSession(session);
        }
        // 添加Cookie
        List<HttpCookieBo> cookies = context.getCookieService().loadCookies(site.getId(), -1);
        if (cookies != null && !cookies.isEmpty()) {
            request.getSession().setCookies(cookies);
        }

        String form = JsonUtil.toJson(request);
        CrawlResponse crawlResponse = null;
        RecordGateway gateway = context.getGatewayFactory().getGateway(null);
        try {
            crawlResponse = gateway.insert(siteId, form, url, source);
            // A returned cookie equal to a loaded one replaces it in place, others are appended:
            // loaded [a, b] and returned [b2, c], with b2 equal to b, give [a, b2, c]. With
            // nothing loaded the returned list is used.
            List<HttpCookieBo> sessionCookies = crawlResponse.getCookies();
            if(sessionCookies!=null && !sessionCookies.isEmpty()){
                if(cookies!=null && !cookies.isEmpty()){
                    for(HttpCookieBo cookie : sessionCookies){
                        int index = cookies.indexOf(cookie);
                        if(index!=-1){
                            cookies.set(index, cookie);
                        } else {
                            cookies.add(cookie);
                        }
                    }
                } else {
                    cookies = crawlResponse.getCookies();
                }
            }
            if(cookies!=null && !cookies.isEmpty()){
                crawlResponse.setCookies(CookieUtils.normalizeCookies(cookies));
            }
            crawlResponse.setRequestId(request.getDigest());
            crawlResponse.setError(gateway.getLastError());
        } catch (Exception e) {
            ExceptionLogger.log(e);
            // The message is the localized hint, a CRLF and the exception text; loaded cookies and
            // the gateway's last error are still returned.
            crawlResponse = new CrawlResponse();
            String message = e.getMessage();
            String hint = Messages.get("crawl.url.exception", url);
            String errorMsg = hint + "\r\n" + message;
            crawlResponse.setError(gateway.getLastError());
            crawlResponse.setMessage(errorMsg);
            if (cookies != null && !cookies.isEmpty()) {
                crawlResponse.setCookies(CookieUtils.normalizeCookies(cookies));
            }
            context.getCrawlLogger().recordLog(siteId, CacheKey.LOGS.name(), url, LogCategory.DATA_CRAWL, LogLevel.FAILURE, message);
        }
        return crawlResponse;
    }

    private Crawler_SiteTable findSite(Long siteId) {
        return context.getSiteService().findSite(siteId);
    }
}
