package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the values entered for a plugin configuration, each an array under
 * its first element, in the context's cache store.
 */
public class ConfigValueService {

	private static final String PREFIX = "CV_";

	public void saveConfigValues(CrawlContext context, Long configId, Map<String, String[]> values) {
		context.getCacheStore().putObject(PREFIX + configId, new HashMap<String, String[]>(values));
	}
}
