package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.bean.DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the result of a crawled page to the crawl callback (API111, see
 * {@link CrawlDataReceiver}) under the names the callback reads.
 */
public final class ResultSaver {

	private ResultSaver() {
	}

	/**
	 * @param originalUrlId
	 *            the crawl URL the task began with
	 * @param rows
	 *            the extracted rows, each a List of CrawlRule or a Map of
	 *            values by name; null for none
	 * @return the callback's answer ("success", "NotAllowRepeatData", "failure"), or
	 *         null when it could not be reached
	 */
	public static String save(CrawlContext context, PluginDetail pluginDetail, FetchResponse response,
			CallbackParams callback, Long originalUrlId, String originalUrl, String crawlUrl, List<?> rows,
			String status, String nextLink, String logSeq, Integer pageTimes, boolean multiPage, Long crawlDataLogId,
			boolean firstReturn, int exceptionTimes, int spiderDepth) {
		// the site's values (siteId) come with the callback's params
		Map<String, String> data = new HashMap<String, String>(callback.getParams());
		// the rules of all versions were used
		data.put("rulesVerId", "0");
		// These entries replace callback params of the same name. originalUrlId is sent even when
		// null, as the text "null".
		data.put("originalUrlId", String.valueOf(originalUrlId));
		data.put("originalUrl", originalUrl);
		data.put("crawlUrl", crawlUrl);
		data.put("exceptionTimes", String.valueOf(exceptionTimes));
		data.put("isFirstReturn", String.valueOf(firstReturn));
		// Null optional values are left out rather than sent as "null".
		if (status != null) {
			data.put("status", status);
		}
		if (nextLink != null) {
			data.put("nextLink", nextLink);
		}
		if (pageTimes != null) {
			data.put("pageTimes", String.valueOf(pageTimes));
		}
		if (crawlDataLogId != null) {
			data.put("crawlDataLogId", String.valueOf(crawlDataLogId));
		}
		// Null rows send no crawlData; an empty list sends "[]".
		if (rows != null) {
			data.put("crawlData", JsonUtil.toJson(toDataBeans(rows)));
		}
		String url = callback.buildUrl();
		int slash = url.lastIndexOf('/');
		// A URL without "/" makes substring throw inside the try, so it is logged and null
		// returned as well.
		try {
			return new RemoteApiClient<CrawlDataReceiver>(null, url.substring(0, slash), CrawlDataReceiver.class,
					url.substring(slash + 1)).getApi().processCrawlData(data, logSeq);
		} catch (RuntimeException e) {
			// The client wraps IO failures in an UndeclaredThrowableException, a RuntimeException,
			// so HTTP errors end here too.
			LogUtil.error("Crawl callback failed: " + url, e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<List<DataBean>> toDataBeans(List<?> rows) {
		List<List<DataBean>> beans = new ArrayList<List<DataBean>>();
		for (Object row : rows) {
			List<DataBean> beanRow = new ArrayList<DataBean>();
			// Each row must be a Map or a List of CrawlRule; anything else throws
			// ClassCastException.
			if (row instanceof Map) {
				for (Map.Entry<String, String> value : ((Map<String, String>) row).entrySet()) {
					// Map rows carry no uniqueness, so unique is "false"; their order follows the
					// map's iteration.
					beanRow.add(dataBean(value.getKey(), value.getValue(), false));
				}
			} else {
				for (CrawlRule rule : (List<CrawlRule>) row) {
					beanRow.add(dataBean(rule.getName(), rule.getValue(), rule.isUnique()));
				}
			}
			beans.add(beanRow);
		}
		return beans;
	}

	private static DataBean dataBean(String name, String value, boolean unique) {
		DataBean bean = new DataBean();
		bean.setName(name);
		bean.setValue(value);
		// Sent as the text "true" or "false".
		bean.setUnique(String.valueOf(unique));
		return bean;
	}
}
