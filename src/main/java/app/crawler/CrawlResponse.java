package app.crawler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.plugin.bo.HttpCookieBo;

/**
 * The answer of a rule test or a page fetch: the page, the rows the rules
 * extracted, the next page's URL, cookies and timings.
 */
public class CrawlResponse implements Serializable {
	/**
	 * Keep this value fixed while the fields stay compatible, so serialized responses still read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private int code;
	private String url;
	private String requestUrl;
	private String requestId;
	private int statusCode;
	private Map<String, String> headers;
	private String charset;
	private String contentType;
	private String content;
	private boolean jsEnabled;
	private List<HttpCookieBo> cookies;
	private List<Map<String, Object>> data;
	private int total;
	private int pageSize;
	private String nextUrl;
	private String message;
	private String spider;
	private String error;
	private boolean timeout;
	private long fetchTime;
	private long parseTime;
	private long totalTime;

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the URL the page came from in the end
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the page's code, or the text of a test's result
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isJsEnabled() {
		return jsEnabled;
	}

	public List<HttpCookieBo> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookieBo> cookies) {
		this.cookies = cookies;
	}

	public void setData(List<Map<String, Object>> data) {
		this.data = data;
	}

	/**
	 * @return the extracted rows as name/value pairs
	 */
	public List<List<DataBean>> getDataList() {
		// No data gives null, not an empty list; callers must check for it.
		if (data == null) {
			return null;
		}
		List<List<DataBean>> rows = new ArrayList<List<DataBean>>();
		// Each map becomes one row, in the list's order.
		for (Map<String, Object> map : data) {
			List<DataBean> row = new ArrayList<DataBean>();
			// The names follow the map's own iteration order, which is only stable if the map
			// keeps one.
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				DataBean bean = new DataBean();
				bean.setName(entry.getKey());
				// Null values stay null; others become their text, e.g. the Integer 3 becomes "3".
				bean.setValue(entry.getValue() == null ? null : entry.getValue().toString());
				row.add(bean);
			}
			rows.add(row);
		}
		return rows;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * The setter's name differs from the getter's; both use total.
	 */
	public void setTotalCount(int total) {
		this.total = total;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public String getSpider() {
		return spider;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * @return whether the test stopped before its pages were all read
	 */
	public boolean isTimeout() {
		return timeout;
	}

	/**
	 * Sets the flag that isTimeout reads.
	 */
	public void setInterrupted(boolean timeout) {
		this.timeout = timeout;
	}

	public long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getParseTime() {
		return parseTime;
	}

	public void setParseTime(long parseTime) {
		this.parseTime = parseTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * The Long is unboxed, so a null totalTime throws NullPointerException.
	 */
	public void setCostTime(Long totalTime) {
		this.totalTime = totalTime;
	}
}
