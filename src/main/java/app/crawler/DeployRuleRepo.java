package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.List;

/**
 * The deploy rules of the sites.
 */
public interface DeployRuleRepo {

	/**
	 * @param siteId
	 *            the site, null for every site
	 * @param status
	 *            a {@link RuleStatus} name, null for any
	 */
	List<DeployTarget> findTargets(Long siteId, String status);

	Crawler_DeployTable findDeployTable(Long id);

	DeployTarget toDeployTarget(Crawler_DeployTable table);

	/**
	 * @param name
	 *            the rule's name, null for any
	 */
	List<Crawler_DeployTable> findDeployTables(Long siteId, String status, String name);

	/**
	 * @return whether the site has a deploy rule
	 */
	boolean isSiteReferenced(Long siteId);
}
