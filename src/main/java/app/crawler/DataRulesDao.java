package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesTable;

import java.util.List;

/**
 * The crawl rules in the database, as {@link DataRulesService} offers them.
 */
public interface DataRulesDao {

	boolean isNameTaken(Long siteId, Long verId, Long ruleId, String name, String labelType);

	Crawler_DataRulesTable findRule(Long verId, String name, String labelType);

	List<Crawler_DataRulesTable> findBySearchMode(Long verId, String searchMode);

	Long addRule(Crawler_DataRulesTable rule);

	boolean updateRule(Crawler_DataRulesTable rule);

	boolean deleteByRulesVer(Long verId);

	boolean deleteRules(Long siteId, Long verId, Long[] ids);

	boolean reorderRules(Long siteId, Long verId, Long[] ids, String labelType);

	void onFilterPluginRemoved(Long pluginId);

	void onFileSavePluginRemoved(Long pluginId);

	void onFilterInterRemoved(Long interId);

	void touchRulesVersion(Long rulesVerId);

	List<Crawler_DataRulesTable> listRulesForVersion(Long siteId, Long verId);

	List<Crawler_DataRulesTable> listRulesForSite(Long siteId);

	Crawler_DataRulesTable getRule(Long ruleId);

	/**
	 * Returns a version's rules as CrawlRule beans rather than table rows. listRuleBeansByIds
	 * narrows them to the given ids.
	 */
	List<CrawlRule> listRuleBeans(Long siteId, Long verId);

	List<CrawlRule> listRuleBeansByIds(Long siteId, Long verId, Long[] ruleIds);

	boolean hasRulesForSite(Long siteId);
}
