package app.crawler;

/**
 * What a per-site plugin configuration is made from: the plugin, the site and
 * the settings.
 */
public class PluginConfigInfo {

	private String name;
	private Long siteId;
	private Long pluginId;
	private String pluginUrl;
	/**
	 * The settings as one string; PluginDetail holds them as a map by name.
	 */
	private String properties;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param siteId
	 *            the site the configuration is for
	 */
	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Long getPluginId() {
		return pluginId;
	}

	public void setPluginId(Long pluginId) {
		this.pluginId = pluginId;
	}

	/**
	 * @param pluginUrl
	 *            the plugin's jar
	 */
	public void setPluginUrl(String pluginUrl) {
		this.pluginUrl = pluginUrl;
	}

	public String getPluginUrl() {
		return pluginUrl;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getDescription() {
		return description;
	}
}
