/*
 * Holds a rule test's result as final values set once in the constructor: extracted data rows,
 * spider text, cookies, next URL and three timings. With no getters, it is written to JSON by
 * field access.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;

/**
 * The part of a rule test's answer that CrawlRulesServiceImpl.testRulesJson
 * hands out as JSON.
 */
public class CrawlResult {

	private final List<List<DataBean>> dataList;

	private final String spider;

	private final List<HttpCookieBo> cookie;

	private final String nextUrl;

	private final long fetchTime;

	private final long parseTime;

	/**
	 * totalTime is passed in, not computed from fetchTime and parseTime.
	 */
	private final long totalTime;

	public CrawlResult(List<List<DataBean>> dataList, String spider, List<HttpCookieBo> cookie, String nextUrl,
			long fetchTime, long parseTime, long totalTime) {
		this.dataList = dataList;
		this.spider = spider;
		this.cookie = cookie;
		this.nextUrl = nextUrl;
		this.fetchTime = fetchTime;
		this.parseTime = parseTime;
		this.totalTime = totalTime;
	}
}
