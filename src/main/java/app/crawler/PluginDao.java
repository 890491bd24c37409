package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginTable;

import java.util.List;
import java.util.Map;

public interface PluginDao {

    boolean checkPluginName(Long id, String name);
    List<Crawler_PluginTable> listPlugins();
    Crawler_PluginTable getPlugin(Long id);
    boolean deletePlugin(Long id);
    Crawler_PluginTable createPlugin(String name, String provider, String date, String version, String lockVersion, String desc, String[] depSiteCodes, String[] depCookies, String main, Integer sort);
    PluginDetail getPluginDetail(Long id);

    List<PluginInfo> listPluginInfos();
    Long createCrawlTask(Long id);
    /**
     * Installs the plugin of the plugin folder with the label and the lowest
     * order.
     *
     * @return the installed plugin, or null when the folder has none
     */
    Crawler_PluginTable installFromFolder(String label);
    Long saveDeployResult(Long id, Map<String, String> deployResult, List<String[]> messages);
    Long saveDataDraft(Long id, Map<String, String> imgResult, List<String[]> messages);
    boolean stopCrawlTask(Long id);
    String getPluginScript(Long id);

    boolean needsJavaScript(Long id);
}
