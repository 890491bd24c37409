package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The program's start: reads the settings file crawler.properties, makes the
 * stores and the services and joins them into one context.
 */
public class AppConfig {

	public static final String SETTINGS = "/crawler.properties";

	private static AppConfig instance;

	private final Properties settings = new Properties();

	private final CrawlContextImpl context;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig(System.getProperties());
		}
		return instance;
	}

	/**
	 * @param overrides
	 *            values that replace the settings file's of the same name
	 */
	AppConfig(Properties overrides) {
		InputStream in = AppConfig.class.getResourceAsStream(SETTINGS);
		try {
			settings.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + SETTINGS, e);
		}
		for (String key : settings.stringPropertyNames()) {
			if (overrides.getProperty(key) != null) {
				settings.setProperty(key, overrides.getProperty(key));
			}
		}
		context = new CrawlContextImpl(settings);
		context.initStores(new DataStore(), newCacheStore(), newCacheStore());
		// issue 4
		// issue 5
		// issue 6
		// issue 7
		// issue 8
		// issue 9
		// issue 10
	}

	private CacheStore newCacheStore() {
		if ("redis".equals(settings.getProperty("system.cache.type"))) {
			Map<String, String> map = new HashMap<String, String>();
			for (String key : settings.stringPropertyNames()) {
				map.put(key, settings.getProperty(key));
			}
			return new RedisCache(map);
		}
		return MemoryCache.getInstance();
	}

	public CrawlContext getCrawlContext() {
		return context;
	}
}
