package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginTable;

import java.util.List;
import java.util.Map;

/**
 * Data access for plugins, crawl tasks, deploy results and data drafts.
 */
public interface PluginDao {

    boolean checkPluginName(Long id, String name);
    List<Crawler_PluginTable> listPlugins();
    Crawler_PluginTable getPlugin(Long id);
    boolean deletePlugin(Long id);
    /**
     * The platform and libs arrays are passed as given. The order value ranks the plugin within
     * its label.
     */
    Crawler_PluginTable createPlugin(String path, String filename, String mainclass, String name, String type, String properties, String[] platform, String[] libs, String label, Integer order);
    PluginDetail getPluginDetail(Long configId);

    List<PluginInfo> listPluginInfos();
    Long createCrawlTask(Long siteId);
    /**
     * Installs the plugin of the plugin folder with the label and the lowest
     * order.
     *
     * @return the installed plugin, or null when the folder has none
     */
    Crawler_PluginTable installFromFolder(String label);
    Long saveDeployResult(Long siteId, Map<String, String> parameters, List<String[]> confvalues);
    Long saveDataDraft(Long configId, Map<String, String> parameters, List<String[]> confvalues);
    boolean stopCrawlTask(Long configId);
    String getPluginScript(Long configId);

    boolean needsJavaScript(Long id);
}
