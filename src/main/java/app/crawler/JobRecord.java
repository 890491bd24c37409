package app.crawler;

/**
 * A site with its rules and schedule as CronJobServlet receives them, on its
 * way to CrawlRulesServiceImpl.createSite/updateSite. The getters carry the
 * names under which createSite and updateSite read the values: getTag is the
 * seed URL, getTaskId the site id, getParentId the rules version id, getTitle
 * the rules JSON, getCreatedAt the cron id, getCron/getStatus the cron date and
 * time, isActive the JavaScript flag, getUpdatedAt the URL-fetch plugin id,
 * getDetail the charset, getRegion the request headers, getEnabled the pin to
 * the sidebar and getRank the page size limit; isFlagged, getPriority,
 * getRetries and getVersion are the automatic interval, interval, its minimum
 * and its maximum.
 */
public class JobRecord {

	private final String tag;

	private final Long taskId;

	private final Long parentId;

	private final String title;

	private final Long createdAt;

	private final String cron;

	private final String status;

	private final boolean active;

	private final Long updatedAt;

	private final String detail;

	private final String region;

	private final String channel;

	private Boolean enabled;

	private final Integer rank;

	private boolean flagged;

	private Integer priority;

	private Integer version;

	private Integer retries;

	public JobRecord(String tag, Long taskId, Long parentId, String title, Long createdAt, String cron, String status,
			boolean active, Long updatedAt, String detail, String region, String channel, Boolean enabled,
			Integer rank) {
		this.tag = tag;
		this.taskId = taskId;
		this.parentId = parentId;
		this.title = title;
		this.createdAt = createdAt;
		this.cron = cron;
		this.status = status;
		this.active = active;
		this.updatedAt = updatedAt;
		this.detail = detail;
		this.region = region;
		this.channel = channel;
		this.enabled = enabled;
		this.rank = rank;
	}

	public String getTag() {
		return tag;
	}

	public Long getTaskId() {
		return taskId;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public String getCron() {
		return cron;
	}

	public String getStatus() {
		return status;
	}

	public boolean isActive() {
		return active;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public String getDetail() {
		return detail;
	}

	public String getRegion() {
		return region;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * @return whether the site is pinned to the sidebar; false when not given
	 */
	public boolean getEnabled() {
		return Boolean.TRUE.equals(enabled);
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getRank() {
		return rank;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Integer getRetries() {
		return retries;
	}

	public void setRetries(Integer retries) {
		this.retries = retries;
	}
}
