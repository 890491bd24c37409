package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

/**
 * A deploy rule as the deploy services use it.
 */
public class DeployTarget {

	/**
	 * Every getter reads through to this stored rule; the constructor copies nothing out of it.
	 */
	private final Crawler_DeployTable table;

	public DeployTarget(Crawler_DeployTable table) {
		this.table = table;
	}

	public Long getId() {
		return table.getId();
	}

	public String getName() {
		return table.getName();
	}

	/**
	 * @return null: a deploy rule serves every deploy of its site
	 */
	public Long getDeployId() {
		return null;
	}

	/**
	 * @return null: no deploy rule takes URLs ("4") for another site
	 */
	public String getTargetType() {
		return null;
	}

	public String getFieldName() {
		// Always null for a deploy rule, as is the target URL id.
		return null;
	}

	public Long getTargetUrlId() {
		return null;
	}

	/**
	 * @return the stored rule with the URL or the database settings
	 */
	public Crawler_DeployTable getTable() {
		return table;
	}
}
