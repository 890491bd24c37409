package app.crawler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * The state one fetch leaves for the next: cookies and headers of a session,
 * with the HTTP request profile it was made from (method, user agent, body).
 */
public class SessionState implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id, name and uuid can only be set here; this class has no getters for them.
	 */
	private Long id;
	private String name;
	private String uuid;
	private String method;
	private String userAgent;
	/**
	 * agent and sessionTag have getters but no setters in this class.
	 */
	private String agent;
	private String payload;
	private String encoding;
	/**
	 * The timeout may be null when the profile gives none.
	 */
	private Integer timeout;
	private String sessionTag;
	/**
	 * The map and list are kept as passed. Changes the caller makes to them later show in this
	 * state.
	 */
	private Map<String, String> headers;
	private List<HttpCookieBo> cookies;

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return the User-Agent
	 */
	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * @return the proxy, host:port
	 */
	public String getAgent() {
		return agent;
	}

	/**
	 * @return the request body
	 */
	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getSessionTag() {
		return sessionTag;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public List<HttpCookieBo> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookieBo> cookies) {
		this.cookies = cookies;
	}
}
