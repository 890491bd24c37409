package app.crawler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin details built from the plugin configurations, by configuration
 * id, until a configuration changes.
 */
public class PluginDetailCache {

	private final Map<Long, PluginDetail> details = new ConcurrentHashMap<Long, PluginDetail>();

	public boolean contains(Long configId) {
		return details.containsKey(configId);
	}

	public PluginDetail get(Long configId) {
		return details.get(configId);
	}

	public void put(Long configId, PluginDetail detail) {
		details.put(configId, detail);
	}

	public void evict(Long configId) {
		details.remove(configId);
	}
}
