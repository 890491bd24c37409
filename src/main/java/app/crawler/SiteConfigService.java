package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_SiteConfigTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings that CrawlRulesServiceImpl keeps beside a site: its crawl
 * schedule, RSS export and channel (one Crawler_SiteConfigTable row per site
 * and name), and its export target (its Crawler_DeployTable row).
 */
public class SiteConfigService {

	private static final String CRON = "cron";

	private final CrawlContext context;

	public SiteConfigService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * Keeps the crawl schedule of the site.
	 *
	 * @return the schedule's id
	 */
	public Long saveCron(Long siteId, Long cronId, String cronDate, String cronTime) {
		// Only the date and time go into the stored JSON; the row id is read back as cronId.
		Map<String, String> cron = new HashMap<String, String>();
		cron.put("cronDate", cronDate);
		cron.put("cronTime", cronTime);
		// No rules version is kept for a schedule. The row of name "cron" is updated in place when
		// it exists.
		return put(siteId, null, CRON, JsonUtil.toJson(cron));
	}

	/**
	 * @return cronId, cronDate and cronTime of the site's schedule, or nothing
	 */
	public Map<String, Object> getCronMap(Long siteId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Crawler_SiteConfigTable row = find(siteId, CRON);
		if (row != null) {
			// The JSON values come first, then cronId from the row id, so a "cronId" key inside
			// the JSON is overwritten.
			map.putAll(new JsonUtil<Map<String, String>>() {
			}.fromJson(row.getValue()));
			map.put("cronId", row.getId());
		}
		return map;
	}

	/**
	 * Keeps the RSS export settings of the site's rules version.
	 */
	public void saveRss(Long siteId, Long rulesVerId, String name, Map<String, String> settings) {
		// find matches on site and name only. A save for another rules version under the same name
		// replaces the row and its rulesVerId.
		put(siteId, rulesVerId, name, JsonUtil.toJson(settings));
	}

	public void setChannel(Long siteId, String channel) {
		put(siteId, null, "channel", channel);
	}

	/**
	 * Keeps the export target of the site (transfer.getSiteId()) under its name
	 * (transfer.getDeployName()) as an active deploy rule.
	 */
	public void save(TransferRecord transfer) {
		DataStore dataStore = context.getDataStore();
		// Looked up by site and deploy name. When several rows match, only the first is updated.
		List<Crawler_DeployTable> rows = context.getDeployRuleRepo().findDeployTables(transfer.getSiteId(), null,
				transfer.getDeployName());
		Crawler_DeployTable row = rows.isEmpty() ? new Crawler_DeployTable() : rows.get(0);
		row.setSiteId(transfer.getSiteId());
		row.setName(transfer.getDeployName());
		// Every save marks the target active again, whatever its status was.
		row.setStatus(RuleStatus.ACTIVE.name());
		row.setUrl(transfer.getUrl());
		row.setParams(transfer.getParams());
		row.setDbType(transfer.getDbType());
		row.setDbHost(transfer.getDbHost());
		row.setDbPort(transfer.getDbPort());
		row.setDbName(transfer.getDbName());
		row.setDbUser(transfer.getDbUser());
		row.setDbPassword(transfer.getDbPassword());
		row.setDbCharset(transfer.getDbCharset());
		// A row without an id is new and is inserted; otherwise the found row is updated.
		if (row.getId() == null) {
			dataStore.insert(row);
		} else {
			dataStore.update(row);
		}
	}

	/**
	 * Returns the first matching row, or null when the site has none of that name.
	 */
	private Crawler_SiteConfigTable find(Long siteId, String name) {
		List<Crawler_SiteConfigTable> rows = context.getDataStore().query("select from "
				+ Crawler_SiteConfigTable.class.getName() + " where siteId == s && name == n parameters Long s, String n",
				siteId, name);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private Long put(Long siteId, Long rulesVerId, String name, String value) {
		Crawler_SiteConfigTable row = find(siteId, name);
		if (row == null) {
			row = new Crawler_SiteConfigTable();
			row.setSiteId(siteId);
			row.setName(name);
		}
		// Set on every save, so passing null clears a version stored earlier.
		row.setRulesVerId(rulesVerId);
		row.setValue(value);
		// The id comes from the row that insert or update returns.
		return (row.getId() == null ? context.getDataStore().insert(row) : context.getDataStore().update(row)).getId();
	}
}
