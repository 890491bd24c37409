package app.crawler;

/**
 * An HTTP request profile as DeployRuleService receives it, on its way to
 * HttpRequestAdminServiceImpl.
 */
public class HttpRequestForm {

	private final Long id;

	private final String name;

	private final String userAgent;

	private final String method;

	private final String encoding;

	/**
	 * Boxed, so an absent timeout stays null rather than becoming 0.
	 */
	private final Integer timeout;

	private final String requestHeaders;

	private final String payload;

	/**
	 * All fields are final and set only here; none is checked, so any of them, id and timeout
	 * included, may be null.
	 */
	public HttpRequestForm(Long id, String name, String userAgent, String method, String encoding, Integer timeout, String requestHeaders,
			String payload) {
		this.id = id;
		this.name = name;
		this.userAgent = userAgent;
		this.method = method;
		this.encoding = encoding;
		this.timeout = timeout;
		this.requestHeaders = requestHeaders;
		this.payload = payload;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getMethod() {
		return method;
	}

	public String getEncoding() {
		return encoding;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public String getRequestHeaders() {
		return requestHeaders;
	}

	public String getPayload() {
		return payload;
	}
}
