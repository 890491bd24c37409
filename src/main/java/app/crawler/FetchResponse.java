package app.crawler;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * What one fetch of a page brings back: the final URL, the status, headers,
 * cookies, charset and the page's text.
 */
public class FetchResponse implements Serializable {
	/**
	 * Kept fixed so that cached pages, stored Java-serialized, still read back after compatible
	 * changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String redirectUrl;
	private int statusCode;
	private Map<String, String> headers;
	// HttpCookie is not Serializable: a cached page keeps no cookies
	private transient List<HttpCookie> cookies;
	private String charset;
	private String contentType;
	private String content;
	// agent holds the proxy, host the user agent: a cached page is stored
	// Java-serialized under these field names
	private String agent;
	private String host;

	/**
	 * @return the URL the page came from in the end, that relative links of
	 *         the page resolve against
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * HttpClient sets this only when the final URL differs from the requested one, so it stays
	 * null without a redirect.
	 */
	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Null on a page read back from the cache, because the field is transient.
	 */
	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookie> cookies) {
		this.cookies = cookies;
	}

	/**
	 * The charset the content was decoded with: the request's own, the Content-Type's, the meta
	 * tag's, or UTF-8.
	 */
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setProxy(String proxy) {
		this.agent = proxy;
	}

	public void setUserAgent(String userAgent) {
		this.host = userAgent;
	}

	/**
	 * @return how many items the page holds, as a URL-fetch plugin would tell:
	 *         neither the HTTP client nor a plugin's answer tells it, so null
	 */
	public Integer getItemCount() {
		return null;
	}
}
