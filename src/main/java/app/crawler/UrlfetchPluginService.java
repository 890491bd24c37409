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
	 * @param id
	 *            a plugin configuration's id, as a site keeps it
	 * @return the plugin of that configuration as a URL-fetch plugin, or null
	 */
	public UrlfetchPlugin findById(Long id) {
		// Precondition: getPluginDetail returns a detail for this id. Only a detail with a main
		// class makes a URL-fetch plugin; without one the result is null.
		PluginDetail plugin = context.getPluginDao().getPluginDetail(id);
		// Every URL-fetch plugin is called through its execute method.
		return plugin.getMainclass() == null ? null : new UrlfetchPlugin(plugin, "execute");
	}

	/**
	 * @param pluginId
	 *            not read: the callers pass null
	 * @return the id of the first installed URL-fetch plugin, else of the
	 *         javascript plugin of the plugin folder, installed now; or null
	 */
	public Long resolveDefaultPluginId(Long pluginId) {
		// Plugins of the javascript type in sortIndex order; the one with the lowest sortIndex is
		// the default.
		List<Crawler_PluginTable> plugins = context.getDataStore().query(
				"select from " + Crawler_PluginTable.class.getName() + " where type==p parameters String p order by sortIndex",
				PluginLabel.typeOf(PluginLabel.javascript));
		if (plugins.isEmpty()) {
			// None are installed, so the javascript plugin is installed from the plugin folder now
			// and its id returned. The result is null if that installs nothing.
			Crawler_PluginTable installed = context.getPluginDao().installFromFolder(PluginLabel.javascript.name());
			return installed == null ? null : installed.getId();
		}
		return plugins.get(0).getId();
	}
}
