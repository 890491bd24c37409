/*
 * Mutable holder for one task's name, URL, cookie, referer, timeout and thread count, with setters
 * that accept any value.
 */
package app.crawler;

public class TaskSettings {
	private String name;
	private String url;
	private String cookie;
	private String referer;
	/**
	 * Both int fields stay 0 until set, while the String fields stay null.
	 */
	private int timeout;
	private int threadCount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
}
