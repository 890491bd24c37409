package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesTable;

import java.util.List;

/**
 * The crawl rules in the database, as {@link DataRulesService} offers them.
 */
public interface CrawlService {

	boolean isNameTaken(Long siteId, Long verId, Long ruleId, String name, String labelType);

	Crawler_DataRulesTable findRule(Long verId, String labelName, String labelType);

	List<Crawler_DataRulesTable> findBySearchMode(Long verId, String searchMode);

	Long addRule(Crawler_DataRulesTable rule);

	boolean updateRule(Crawler_DataRulesTable rule);

	boolean deleteByRulesVer(Long verId);

	boolean deleteRules(Long siteId, Long verId, Long[] ids);

	boolean reorderRules(Long siteId, Long verId, Long[] ids, String labelType);

	void onFilterPluginRemoved(Long pluginId);

	void onFileSavePluginRemoved(Long pluginId);

	void onFilterInterRemoved(Long interId);

	void touchRulesVersion(Long rv_id);

	List<Crawler_DataRulesTable> listRulesForVersion(Long siteId, Long verId);

	List<Crawler_DataRulesTable> listRulesForSite(Long sid);

	Crawler_DataRulesTable getRule(Long rid);

	List<CrawlRule> listRuleBeans(Long sid, Long verId);

	List<CrawlRule> listRuleBeansByIds(Long sid, Long verId, Long[] rids);

	boolean hasRulesForSite(Long sid);
}
