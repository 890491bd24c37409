package app.crawler;

import java.io.Serializable;

/**
 * The URL-fetch plugin a site fetches its pages with: the plugin's class and
 * the method that fetches.
 */
public class UrlfetchPlugin implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String pluginClass;
	private final String pluginMethod;

	public UrlfetchPlugin(String pluginClass, String pluginMethod) {
		this.pluginClass = pluginClass;
		this.pluginMethod = pluginMethod;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public String getPluginMethod() {
		return pluginMethod;
	}
}
