/*
 * Fetches a page for a crawl request and returns the response, optionally served from the page
 * cache. Method, user agent, proxy, headers, cookies, body and tag come from the request's session
 * when it has one; otherwise method and agent fall back to the config defaults. A fetch plugin,
 * possibly forced by a system property, fills the response itself; without one an HttpRequest is
 * sent through the shared HTTP client by verb. Each non-cached fetch is counted, and a non-empty
 * result gets its final URL and updates the URL check.
 */
package app.crawler;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * HTTP抓取服务
 */
public class HttpFetchService implements HttpFetcher {

    private CrawlContext services;

    public HttpFetchService(CrawlContext services) {
        this.services = services;
    }

    @Override
    public FetchResponse fetch(CrawlRequest2 crawlRequest, String url, boolean useCache,
                                           String cacheKey, String charset) throws IOException {

        if (useCache && cacheKey != null) {
            FetchResponse response = services.getCacheManager().getPageCache().get(cacheKey);
            // A cache hit is returned unchanged, skipping the fetch counter, the URL rewrite and
            // the user-agent stamp below.
            if (response != null) return response;
        }
        List<HttpCookieBo> sessionCookies = null;
        // 默认方法
        String method = services.getConfig().getDefaultMethod();
        // 默认浏览器
        String userAgent = services.getConfig().getDefaultAgent();
        // 代理
        String proxy = null;
        String body = null;
        Map<String, String> sessionHeaders = null;
        String sessionTag = null;

        // 会话中设置了代理时采用会话的代理
        SessionState session = crawlRequest.getSession();
        // A proxy is used only when the session's agent is non-blank; otherwise it stays null.
        if (session != null && session.getAgent() != null
                && !"".equals(session.getAgent().trim())) {
            proxy = session.getAgent();
        }

        // Created up front because the plugin fetcher fills this object in place; the HTTP branch
        // replaces it with the client's returned object.
        FetchResponse response = new FetchResponse();
        response.setProxy(proxy);

        // 如果会话不为空
        if (session != null) {
            sessionHeaders = session.getHeaders();
            if (session.getHeaders() != null) {
                // Copies the session headers so that adding User-Agent below changes only this
                // copy, not the session's map.
                Map<String, String> headerTemp = new HashMap<String, String>();
                headerTemp.putAll(session.getHeaders());
                sessionHeaders = headerTemp;
            }
            // These replace the config defaults unconditionally, even with null, so a session with
            // no user agent sends no User-Agent header.
            userAgent = session.getUserAgent();
            method = session.getMethod();
            sessionCookies = session.getCookies();
            body = session.getPayload();
            sessionTag = session.getSessionTag();
        }

        // A non-empty system property overrides any plugin the request already had, changing the
        // request object in place.
        String urlfetchPluginId = services.getPropertyStore().get("system.property.urlfetchPluginId");
        if (urlfetchPluginId != null && !"".equals(urlfetchPluginId)) {
            crawlRequest.setUrlfetchPlugin(services.getUrlFetchPluginService().findById(Long.valueOf(urlfetchPluginId)));
        }
        if (crawlRequest.getUrlfetchPlugin() != null &&
                crawlRequest.getUrlfetchPlugin().getPluginClass() != null &&
                crawlRequest.getUrlfetchPlugin().getPluginMethod() != null) {
            services.getPluginFetcher().fetchByPlugin(response, crawlRequest.getUrlfetchPlugin(), url, method, sessionHeaders, userAgent, proxy, sessionCookies);
        } else {
            sessionHeaders = (sessionHeaders == null) ? new HashMap<String, String>() : sessionHeaders;
            if (userAgent != null && !"".equals(userAgent)) {
                sessionHeaders.put("User-Agent", userAgent);
            }
            List<HttpCookie> cookies = null;
            if (sessionCookies != null && !sessionCookies.isEmpty()) {
                cookies = CookieUtils.toCookieList(sessionCookies);
            }
            HttpRequest request = new HttpRequest(CrawlerConfig.getDefault());
            request.setProxyAddress(proxy);
            request.setUrl(url);
            request.setHeaders(sessionHeaders);
            request.setCookies(cookies);
            request.setMaxRetry(services.getMaxRetryTimes());
            request.setTimeout(services.getTimeout());
            request.setCharset(session != null ? session.getEncoding() : null);
            request.setBody(body);
            request.setSessionTag(sessionTag);
            // The verb match ignores case; anything other than POST or GET is set as the method of
            // a generic request.
            if (HttpConstants.HttpVerb.POST.name().equalsIgnoreCase(method)) {
                response = services.getHttpClient().post(request);

            } else if (HttpConstants.HttpVerb.GET.name().equalsIgnoreCase(method)) {
                response = services.getHttpClient().get(request);

            } else {
                request.setMethod(method);
                response = services.getHttpClient().request(request);
            }
        }

        // Counted after either path, whether or not content came back.
        services.getLogStatCounter().increase(1, ChangeType.FURL.name());
        if (response.getContent() != null && !"".equals(response.getContent())) {
            // A redirect URL, when present, becomes the response URL; a fetch of /a redirected to
            // /b reports /b.
            String finalUrl = (response.getRedirectUrl() != null) ? response.getRedirectUrl() : url;
            response.setUrl(finalUrl);
            if (crawlRequest.getUrlCheckId() != null) {
                services.getUrlCheckService().updateResult(crawlRequest.getUrlCheckId(), response);
            }
        }
        response.setUserAgent(userAgent);
        return response;
    }
}
