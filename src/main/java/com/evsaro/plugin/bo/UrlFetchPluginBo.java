package com.evsaro.plugin.bo;

import java.util.List;
import java.util.Map;

/**
 * What a URL-fetch plugin is asked to fetch: the URL with the method, headers,
 * cookies, user agent and proxy of the request, and the plugin's settings.
 */
public class UrlFetchPluginBo {

	private final Map<String, String> params;
	private final Map<String, String> headers;
	private final String url;
	private final String method;
	private final List<HttpCookieBo> cookies;
	private final String userAgent;
	private final String proxy;

	public UrlFetchPluginBo(Map<String, String> params, Map<String, String> headers, String url, String method,
			List<HttpCookieBo> cookies, String userAgent, String proxy) {
		this.params = params;
		this.headers = headers;
		this.url = url;
		this.method = method;
		this.cookies = cookies;
		this.userAgent = userAgent;
		this.proxy = proxy;
	}

	/**
	 * @return the plugin's settings, e.g. "timeout.connection"
	 */
	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public List<HttpCookieBo> getCookies() {
		return cookies;
	}

	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * @return the proxy as host:port, or null
	 */
	public String getProxy() {
		return proxy;
	}
}
