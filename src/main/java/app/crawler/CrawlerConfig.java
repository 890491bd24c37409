package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The defaults of an HTTP request: method, user agent and timeout, read from
 * the settings file crawler.properties (a system property of the same name
 * overrides a setting).
 */
public class CrawlerConfig {

	private static final CrawlerConfig INSTANCE = new CrawlerConfig();

	private volatile Properties settings;

	private CrawlerConfig() {
		reload();
	}

	public static CrawlerConfig getInstance() {
		return INSTANCE;
	}

	public static CrawlerConfig getDefault() {
		return INSTANCE;
	}

	/**
	 * Reads the settings file again.
	 */
	public void reload() {
		Properties props = new Properties();
		// A missing file gives a null stream, which load rejects with a NullPointerException
		// rather than the IllegalStateException below.
		InputStream in = CrawlerConfig.class.getResourceAsStream(AppConfig.SETTINGS);
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + AppConfig.SETTINGS, e);
		}
		// A system property can override only a key that is already in the file. Other system
		// properties are not added.
		for (String key : props.stringPropertyNames()) {
			if (System.getProperty(key) != null) {
				props.setProperty(key, System.getProperty(key));
			}
		}
		// The volatile field is replaced whole, so readers see either the old or the new settings,
		// never a partly loaded set.
		settings = props;
	}

	/**
	 * @return the default HTTP method
	 */
	public String getDefaultMethod() {
		return settings.getProperty("crawl.method");
	}

	/**
	 * @return the default User-Agent
	 */
	public String getDefaultAgent() {
		return settings.getProperty("crawl.userAgent");
	}

	/**
	 * @return the connect and read timeout of a request, in milliseconds
	 */
	public int getTimeout() {
		// A missing crawl.timeout throws NullPointerException, and a non-integer value throws
		// NumberFormatException.
		return Integer.parseInt(settings.getProperty("crawl.timeout").trim());
	}
}
