package app.crawler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the result of a crawled page is sent, and the values sent with it.
 */
public class CallbackParams {

	private String url;

	private String host;

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param host
	 *            the base that a relative URL is resolved against
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @return the URL the result is sent to
	 */
	public String buildUrl() {
		return host == null ? url : UrlUtils.resolveAbsoluteUrl(host, url);
	}
}
