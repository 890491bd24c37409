package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginConfigTable;

import java.util.List;

/**
 * The plugin configurations, each an installed plugin with its settings, bound
 * to a site.
 */
public interface PluginConfigApi {

	boolean hasDuplicateName(Long id, String name);

	Long createFromPlugin(PluginConfigInfo configInfo);

	Long saveConfig(Crawler_PluginConfigTable table);

	boolean deleteConfig(Long id);

	Long updateConfig(Crawler_PluginConfigTable table);

	List<Crawler_PluginConfigTable> listConfigs();

	Crawler_PluginConfigTable findConfig(Long id);

	Long bindSite(Long configId, Long siteId);

	Crawler_PluginConfigTable findConfigByLabel(Long siteId, String label, String type);
}
