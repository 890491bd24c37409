package com.evsaro.plugin;

import java.io.IOException;
import java.util.Map;

import com.evsaro.plugin.bo.UrlFetchPluginBo;

/**
 * A plugin that fetches a page for the crawler.
 */
public interface UrlFetchPlugin {

	/**
	 * @return the page: "content", and "url", "charset", "contentType" and
	 *         "statusCode" of the answer
	 */
	Map<String, String> execute(UrlFetchPluginBo bo) throws IOException;
}
