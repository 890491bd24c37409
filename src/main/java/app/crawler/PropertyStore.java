package app.crawler;

import java.util.Properties;

/**
 * The program's settings as the services read and change them while it runs.
 */
public class PropertyStore {

	private final Properties settings;

	public PropertyStore(Properties settings) {
		this.settings = settings;
	}

	/**
	 * @return the setting, or null
	 */
	public String get(String key) {
		return settings.getProperty(key);
	}

	public void set(String key, String value) {
		settings.setProperty(key, value);
	}
}
