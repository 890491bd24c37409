/*
 * Keeps deploy rules and failed deploys in the context's data store. Rule lookups build one query
 * with a filter for each non-null argument. A failed deploy is inserted with zero retries. It is
 * then paged for another try while its retry count is below the context's limit, counted up on
 * each new failure, and deleted once it succeeds.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The deploy rules of the sites (Crawler_DeployTable) and the deploys that
 * failed (Crawler_CrawlDataDeployTable). A failed deploy is tried again until
 * it has failed as often as the context's retry limit.
 */
public class DeployStore implements DeployRuleRepo, DeployDataDao {

	private final CrawlContext context;

	public DeployStore(CrawlContext context) {
		this.context = context;
	}

	@Override
	public List<DeployTarget> findTargets(Long siteId, String status) {
		List<DeployTarget> targets = new ArrayList<DeployTarget>();
		for (Crawler_DeployTable table : findDeployTables(siteId, status, null)) {
			targets.add(toDeployTarget(table));
		}
		return targets;
	}

	@Override
	public Crawler_DeployTable findDeployTable(Long id) {
		return context.getDataStore().get(Crawler_DeployTable.class, id);
	}

	@Override
	public DeployTarget toDeployTarget(Crawler_DeployTable table) {
		return new DeployTarget(table);
	}

	@Override
	public List<Crawler_DeployTable> findDeployTables(Long siteId, String status, String name) {
		// Filters and params grow in step, so each named parameter meets its value in the same
		// position; siteId 5 and name "a" give "siteId == :siteId && name == :name" with params
		// [5, "a"].
		List<String> filters = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		if (siteId != null) {
			filters.add("siteId == :siteId");
			params.add(siteId);
		}
		if (status != null) {
			filters.add("status == :status");
			params.add(status);
		}
		if (name != null) {
			filters.add("name == :name");
			params.add(name);
		}
		String query = "select from " + Crawler_DeployTable.class.getName();
		// With siteId, status and name all null no where clause is added, so every rule is
		// returned.
		if (!filters.isEmpty()) {
			query += " where " + StringUtils.join(filters, " && ");
		}
		// Ordering by id keeps the rows in one stable order from call to call.
		return context.getDataStore().query(query + " order by id", params.toArray());
	}

	@Override
	public boolean isSiteReferenced(Long siteId) {
		return context.getDataStore().count("select from " + Crawler_DeployTable.class.getName() + " where siteId == :siteId",
				siteId) > 0;
	}

	@Override
	public List<Crawler_CrawlDataDeployTable> pageDeployTables(int from, int to) {
		// Rows whose retryTimes has reached getRetryTimes() are skipped but stay stored; with a
		// limit of 3, a row is paged after 0, 1 and 2 failures and then no more.
		return context.getDataStore().queryRange("select from " + Crawler_CrawlDataDeployTable.class.getName()
				+ " where retryTimes < :limit order by id", from, to, context.getRetryTimes());
	}

	@Override
	public void markSucceeded(Crawler_CrawlDataDeployTable deployTable) {
		// Success removes the row outright, so it can never be paged again.
		context.getDataStore().delete(Crawler_CrawlDataDeployTable.class, deployTable.getId());
	}

	@Override
	public void markFailed(Crawler_CrawlDataDeployTable deployTable) {
		// The passed object is changed in place before update writes it back.
		deployTable.setRetryTimes(deployTable.getRetryTimes() + 1);
		context.getDataStore().update(deployTable);
	}

	@Override
	public void saveFailedDeploy(Long crawlDataId, DeployTarget target, Long siteId, Long originalUrlId,
			String content, String url, String md5) {
		Crawler_CrawlDataDeployTable deployTable = new Crawler_CrawlDataDeployTable();
		deployTable.setCrawlDataId(crawlDataId);
		deployTable.setDeployId(target.getId());
		deployTable.setSiteId(siteId);
		deployTable.setOriginalUrlId(originalUrlId);
		deployTable.setUrl(url);
		deployTable.setDataDigest(md5);
		deployTable.setJson(new Text(content));
		// Starting at zero gives a new failure the full number of retries.
		deployTable.setRetryTimes(0);
		deployTable.setCreateDate(new Date());
		context.getDataStore().insert(deployTable);
	}
}
