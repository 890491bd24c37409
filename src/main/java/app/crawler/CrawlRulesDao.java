package app.crawler;

import java.util.Map;

/**
 * The crawl rules of a site per rules version, the collector config and the
 * one-call site create and update, as {@link CrawlRulesServiceImpl} offers them.
 */
public interface CrawlRulesDao {

	/**
	 * Rules are always addressed by site and rules version together.
	 */
	boolean moveRules(Long siteId, Long ruleVersion, Long[] ruleIds, String labelType);

	boolean saveRules(Long siteId, Long ruleVersion, String rules);

	String getRulesJson(Long siteId, Long ruleVersion);

	String exportRules(Long siteId, Long ruleVersion);

	String buildRulesConfig(Long siteId, Long ruleVersion);

	boolean saveNextLinkSettings(Long siteId, Long ruleVersion, String nextLinkExpress, String nextPageMaxTimes,
			String nextLinkMatchRules);

	Long addRule(RuleRecord dataRules);

	Map<String, String> createSite(JobRecord siteObj, TransferRecord transfer);

	Map<String, String> saveXpathRule(JobRecord rule, TransferRecord transfer);

	Map<String, String> updateSite(JobRecord siteObj, TransferRecord transfer);

	boolean updateRule(RuleRecord dataRules);

	boolean deleteRules(Long siteId, Long rulesVer, Long[] ids);

	/**
	 * Takes the same arguments as getTestSummary and fetchRuleTestAsObject; this one answers as
	 * JSON text.
	 */
	String testRulesJson(Long siteId, Long version, String url, String content, Long[] ids);

	/**
	 * Runs the same rule test, but answers with a summary.
	 */
	String getTestSummary(Long siteId, Long version, String url, String content, Long[] ids);

	String testSiteRules(Long siteId, Long rulesVerId, String url, Long[] ruleIds);

	String unsupportedOperation(Long siteId, Long ruleVersion, String url);

	boolean isNameTaken(Long siteId, Long rulesVer, Long ruleId, String name, String labelType);

	String fetchPageContent(Long siteId, String url, String extractNames);

	/**
	 * Runs the same rule test and returns the result as a plain Object, so callers must cast it.
	 */
	Object fetchRuleTestAsObject(Long siteId, Long version, String url, String content, Long[] ids);

	/**
	 * enabledJS picks whether the page is fetched with scripts run.
	 */
	Object fetchUrlAsObject(Long siteId, String url, boolean enabledJS);
}
