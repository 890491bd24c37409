package app.crawler;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What this copy of the program answers as a crawler bot of another:
 * _ah/remote/API130 (version, project, key) and _ah/remote/API202 (status).
 */
public class SpiderInfo implements SpiderMetaApi, SpiderStatusApi {

	private final CrawlContext context;

	private final Properties settings;

	public SpiderInfo(CrawlContext context, Properties settings) {
		this.context = context;
		this.settings = settings;
	}

	@Override
	public Map<String, String> getMeta() {
		Map<String, String> meta = new HashMap<String, String>();
		meta.put("version", settings.getProperty("spider.version"));
		meta.put("project", settings.getProperty("spider.project"));
		meta.put("key", settings.getProperty("spider.key"));
		return meta;
	}

	@Override
	public String getStatus() {
		return context.isStopped() ? "stopped" : "running";
	}
}
