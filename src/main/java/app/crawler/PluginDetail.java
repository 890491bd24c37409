package app.crawler;

import java.io.Serializable;
import java.util.Map;

/**
 * A plugin as a crawl uses it: its class, settings and libraries.
 */
public class PluginDetail implements Serializable, Cloneable {
	/**
	 * Changing this makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String mainclass;
	private String pluginUrl;
	private Map<String, String> properties;
	private Long configId;
	private String[] pluginLibs;

	public void setName(String name) {
		this.name = name;
	}

	public void setMainclass(String mainclass) {
		this.mainclass = mainclass;
	}

	/** @return the plugin's main class */
	public String getMainclass() {
		return mainclass;
	}

	public void setPluginUrl(String pluginUrl) {
		this.pluginUrl = pluginUrl;
	}

	/** @return the path of the plugin's jar */
	public String getPluginUrl() {
		return pluginUrl;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	/** @return the plugin's settings */
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setConfigId(Long configId) {
		this.configId = configId;
	}

	public Long getConfigId() {
		return configId;
	}

	public void setPluginLibs(String[] pluginLibs) {
		this.pluginLibs = pluginLibs;
	}

	/** @return the jars the plugin needs */
	public String[] getPluginLibs() {
		return pluginLibs;
	}

	/**
	 * A shallow copy: the properties map and pluginLibs array are shared with the original, so
	 * changing their contents through one shows in both.
	 */
	public PluginDetail copy() {
		try {
			return (PluginDetail) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			throw new RuntimeException(e);
		}
	}
}
