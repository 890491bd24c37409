package app.crawler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

/**
 * Fetches a page through a site's URL-fetch plugin.
 */
public class PluginFetcher {

	private final CrawlContext context;

	public PluginFetcher(CrawlContext context) {
		this.context = context;
	}

	/**
	 * Fills the response with the page the plugin fetched.
	 */
	public void fetchByPlugin(FetchResponse response, UrlfetchPlugin plugin, String url, String method,
			Map<String, String> headers, String userAgent, String proxy, List<HttpCookieBo> cookies) throws IOException {
		UrlFetchPlugin fetcher;
		try {
			// A new plugin instance is made for every fetch.
			fetcher = (UrlFetchPlugin) loadClass(plugin).newInstance();
		} catch (Exception e) {
			throw new IOException("Can't load the URL-fetch plugin " + plugin.getPluginClass(), e);
		}
		Map<String, String> page = fetcher.execute(new UrlFetchPluginBo(plugin.getPlugin().getProperties(), headers, url,
				method, cookies, userAgent, proxy));
		// These are the keys the plugin's result map must use; a missing key sets null.
		response.setContent(page.get("content"));
		response.setUrl(page.get("url"));
		response.setCharset(page.get("charset"));
		response.setContentType(page.get("contentType"));
		// The status code stays unset when the plugin reports none; otherwise it must be a decimal
		// integer.
		if (page.get("statusCode") != null) {
			response.setStatusCode(Integer.parseInt(page.get("statusCode")));
		}
	}

	/**
	 * Loads the plugin's class through the plugins' class loader, from the
	 * plugin's jars under the plugin root when it has not loaded it yet.
	 */
	private Class<?> loadClass(UrlfetchPlugin plugin) throws ClassNotFoundException {
		PluginClassLoader loader = context.getPluginManager().getClassLoader();
		try {
			return loader.loadClass(plugin.getPluginClass());
		} catch (ClassNotFoundException e) {
			String jarPath = plugin.getPlugin().getPluginUrl();
			// The root is the path before the slash that precedes "plugin/": "/data/plugin/a.jar"
			// gives "/data", so each lib must start with "/".
			String rootDir = jarPath.substring(0, jarPath.indexOf("plugin/") - 1);
			for (String lib : plugin.getPlugin().getPluginLibs()) {
				loader.loadJar(context, rootDir + lib);
			}
			// Retried once after every library jar is loaded; a second failure propagates as
			// ClassNotFoundException.
			return loader.loadClass(plugin.getPluginClass());
		}
	}
}
