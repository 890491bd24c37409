package com.newcrawler.plugin.urlfetch.js;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.crawler.CookieUtils;
import app.crawler.CrawlerConfig;
import app.crawler.FetchResponse;
import app.crawler.HttpClient;
import app.crawler.HttpRequest;

import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

/**
 * Plain stand-in for the JavaScript-rendering URL-fetch plugin, whose browser
 * engine can't be had here: it fetches the page over HTTP with the request's
 * method, headers, cookies, user agent and proxy, and runs no scripts.
 */
public class UrlFetchPluginService implements UrlFetchPlugin {

	@Override
	public Map<String, String> execute(UrlFetchPluginBo bo) throws IOException {
		HttpRequest request = new HttpRequest(CrawlerConfig.getInstance());
		request.setUrl(bo.getUrl());
		if (bo.getMethod() != null) {
			request.setMethod(bo.getMethod());
		}
		Map<String, String> headers = new HashMap<String, String>();
		if (bo.getHeaders() != null) {
			headers.putAll(bo.getHeaders());
		}
		if (bo.getUserAgent() != null) {
			headers.put("User-Agent", bo.getUserAgent());
		}
		request.setHeaders(headers);
		if (bo.getCookies() != null) {
			request.setCookies(CookieUtils.toCookieList(bo.getCookies()));
		}
		request.setProxyAddress(bo.getProxy());
		if (bo.getParams() != null && bo.getParams().get("timeout.connection") != null) {
			request.setTimeout(Integer.parseInt(bo.getParams().get("timeout.connection")));
		}
		FetchResponse response = new HttpClient(null).request(request);
		Map<String, String> page = new HashMap<String, String>();
		page.put("content", response.getContent());
		page.put("url", response.getUrl());
		page.put("charset", response.getCharset());
		page.put("contentType", response.getContentType());
		page.put("statusCode", String.valueOf(response.getStatusCode()));
		return page;
	}
}
