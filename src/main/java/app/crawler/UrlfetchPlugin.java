package app.crawler;

import java.io.Serializable;

/**
 * The URL-fetch plugin a site fetches its pages with: the plugin's class, the
 * method that fetches, and the site's configuration of the plugin (its jar and
 * settings).
 */
public class UrlfetchPlugin implements Serializable {
	/**
	 * Serializing this object needs PluginDetail to be serializable as well, since it is held as a
	 * field.
	 */
	private static final long serialVersionUID = 1L;

	private final String pluginClass;
	private final String pluginMethod;

	private final PluginDetail plugin;

	public UrlfetchPlugin(PluginDetail plugin, String pluginMethod) {
		// plugin must not be null. Its main class is read once here, and getPluginClass keeps that
		// value.
		this.pluginClass = plugin.getMainclass();
		this.pluginMethod = pluginMethod;
		this.plugin = plugin;
	}

	public PluginDetail getPlugin() {
		return plugin;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public String getPluginMethod() {
		return pluginMethod;
	}
}
