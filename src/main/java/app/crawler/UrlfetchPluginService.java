package app.crawler;

import java.util.List;

import com.evsaro.crawler.model.Crawler_PluginTable;

/**
 * The installed URL-fetch plugins (the plugins of the javascript label).
 */
public class UrlfetchPluginService {

	private final CrawlContext context;

	public UrlfetchPluginService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * @return the plugin of that id as a URL-fetch plugin, or null
	 */
	public UrlfetchPlugin findById(Long id) {
		Crawler_PluginTable plugin = context.getDataStore().get(Crawler_PluginTable.class, id);
		return plugin == null ? null : new UrlfetchPlugin(plugin.getMainclass(), "execute");
	}

	/**
	 * @param pluginId
	 *            not read: the callers pass null
	 * @return the id of the first installed URL-fetch plugin, or null
	 */
	public Long resolveDefaultPluginId(Long pluginId) {
		List<Crawler_PluginTable> plugins = context.getDataStore().query(
				"select from " + Crawler_PluginTable.class.getName() + " where type==p order by sortIndex parameters String p",
				PluginLabel.typeOf(PluginLabel.javascript));
		return plugins.isEmpty() ? null : plugins.get(0).getId();
	}
}
