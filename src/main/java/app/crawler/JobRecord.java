package app.crawler;

/**
 * A site with its rules and schedule as CronJobServlet receives them, on its
 * way to CrawlRulesServiceImpl.createSite/updateSite. CrawlRulesService's
 * createByXpath carries one rule of the XPath picker in it (see
 * CrawlRulesServiceImpl.saveXpathRule).
 */
public class JobRecord {

	private final String url;

	private final Long siteId;

	private final Long rulesVerId;

	private final String rulesJson;

	private final Long cronId;

	private final String cronDate;

	private final String cronTime;

	private final boolean javaScript;

	private final Long pluginId;

	private final String charset;

	private final String headers;

	private final String channel;

	/**
	 * Only pin2Sidebar and the interval settings can change after construction; every other field
	 * is fixed.
	 */
	private Boolean pin2Sidebar;

	/**
	 * Boxed; may be null, and nothing here bounds it.
	 */
	private final Integer maxSize;

	private boolean autoInterval;

	private Integer interval;

	private Integer intervalMax;

	private Integer intervalMin;

	/**
	 * Interval settings are not constructor arguments: autoInterval starts false and interval,
	 * intervalMax and intervalMin stay null until their setters run.
	 */
	public JobRecord(String url, Long siteId, Long rulesVerId, String rulesJson, Long cronId, String cronDate, String cronTime,
			boolean javaScript, Long pluginId, String charset, String headers, String channel, Boolean pin2Sidebar,
			Integer maxSize) {
		this.url = url;
		this.siteId = siteId;
		this.rulesVerId = rulesVerId;
		this.rulesJson = rulesJson;
		this.cronId = cronId;
		this.cronDate = cronDate;
		this.cronTime = cronTime;
		this.javaScript = javaScript;
		this.pluginId = pluginId;
		this.charset = charset;
		this.headers = headers;
		this.channel = channel;
		this.pin2Sidebar = pin2Sidebar;
		this.maxSize = maxSize;
	}

	public String getUrl() {
		return url;
	}

	public Long getSiteId() {
		return siteId;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public String getRulesJson() {
		return rulesJson;
	}

	public Long getCronId() {
		return cronId;
	}

	public String getCronDate() {
		return cronDate;
	}

	public String getCronTime() {
		return cronTime;
	}

	public boolean isJavaScript() {
		return javaScript;
	}

	public Long getPluginId() {
		return pluginId;
	}

	public String getCharset() {
		return charset;
	}

	public String getHeaders() {
		return headers;
	}

	public String getChannel() {
		return channel;
	}

	/**
	 * @return whether the site is pinned to the sidebar; false when not given
	 */
	public boolean getPin2Sidebar() {
		return Boolean.TRUE.equals(pin2Sidebar);
	}

	/**
	 * A null is kept here and read back as false by getPin2Sidebar.
	 */
	public void setPin2Sidebar(Boolean pin2Sidebar) {
		this.pin2Sidebar = pin2Sidebar;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public boolean isAutoInterval() {
		return autoInterval;
	}

	public void setAutoInterval(boolean autoInterval) {
		this.autoInterval = autoInterval;
	}

	public Integer getInterval() {
		return interval;
	}

	/**
	 * Nothing here keeps interval between intervalMin and intervalMax.
	 */
	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Integer getIntervalMax() {
		return intervalMax;
	}

	public void setIntervalMax(Integer intervalMax) {
		this.intervalMax = intervalMax;
	}

	public Integer getIntervalMin() {
		return intervalMin;
	}

	public void setIntervalMin(Integer intervalMin) {
		this.intervalMin = intervalMin;
	}
}
