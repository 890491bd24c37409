package app.crawler;

import java.net.HttpCookie;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of a fetch: URL, method, headers, cookies, body, proxy,
 * timeouts, retries and the charset of the answer.
 */
public class HttpRequest {

	private String url;
	private String method;
	private String userAgent;
	private Map<String, String> headers;
	/**
	 * Sent as one Cookie header of name=value pairs.
	 */
	private List<HttpCookie> cookies;
	/**
	 * When set, params are not sent.
	 */
	private String body;
	private Map<String, String> params;
	/**
	 * Takes precedence over proxy.
	 */
	private String proxyAddress;
	private Proxy proxy;
	/**
	 * HttpURLConnection reads these in milliseconds; 0 means no limit.
	 */
	private int connectTimeout;
	private int readTimeout;
	/**
	 * 0 unless set, which means one try and no retry.
	 */
	private int maxRetry;
	/**
	 * Overrides both the Content-Type charset and the meta tag; empty counts as unset.
	 */
	private String charset;
	private String sessionTag;

	/**
	 * @param config
	 *            gives the default method, user agent and timeouts
	 */
	public HttpRequest(CrawlerConfig config) {
		// Connect and read timeouts both start from config.getTimeout().
		this.method = config.getDefaultMethod();
		this.userAgent = config.getDefaultAgent();
		this.connectTimeout = config.getTimeout();
		this.readTimeout = config.getTimeout();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookie> cookies) {
		this.cookies = cookies;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * @return the proxy as host:port, or null
	 */
	public String getProxyAddress() {
		return proxyAddress;
	}

	public void setProxyAddress(String proxyAddress) {
		this.proxyAddress = proxyAddress;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Sets both limits alike. Each applies on its own, and again on every retry.
	 */
	public void setTimeout(int timeout) {
		this.connectTimeout = timeout;
		this.readTimeout = timeout;
	}

	/**
	 * HttpURLConnection has no write timeout of its own: a body is written
	 * within the connect and read timeouts.
	 */
	public void setWriteTimeout(int writeTimeout) {
	}

	/**
	 * @return how often a failed request is sent again
	 */
	public int getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	/**
	 * @return the charset of the answer, or null to take it from the answer
	 */
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}
}
