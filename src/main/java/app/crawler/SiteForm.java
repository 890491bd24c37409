package app.crawler;

/**
 * A site as SiteTaskService receives it, on its way to SiteServiceImpl, which
 * builds a Crawler_SiteTable from the getters in the table's column order. The
 * constructor takes the values in SiteTaskService's order, whose realtime-crawl
 * flag comes before the URL expiry days.
 */
public class SiteForm {

	/**
	 * Every field is final: a form is fixed once built.
	 */
	private final Long id;
	private final String name;
	private final String url;
	private final String desc;
	private final Integer maxSize;
	private final String isAuto;
	private final String isRepeat;
	private final String isLoop;
	private final String isMerge;
	private final String isRepeatData;
	private final String isRealtimeCrawl;
	/**
	 * The number of days is kept as given, with no range check.
	 */
	private final Integer expiredDaysUrl;
	private final String isReverse;
	private final Integer crawlNumLimit;
	private final String urlCheckRegex;
	private final String isNotSaveData;
	private final String isNotSaveRepeatData;
	private final Long urlfetchPluginId;
	private final Long httpRequestId;
	private final String queueName;
	private final String deployQueueName;
	private final Long urlOriginSiteId;
	private final Boolean newDataInEndPage;
	private final Integer maxCrawlQueueLimit;
	private final Integer updateMode;
	private final Long urlCheckId;
	private final Integer sessionMode;
	private final Integer delay;
	private final Boolean autoInterval;
	private final Integer interval;
	private final Integer intervalMin;
	private final Integer intervalMax;
	private final Boolean pin2Sidebar;

	/**
	 * The argument order differs from the table's column order: isRealtimeCrawl comes before
	 * expiredDaysUrl here. Keep callers in this order when adding a value.
	 */
	public SiteForm(Long id, String name, String url, String desc, Integer maxSize, String isAuto,
			String isRepeat, String isLoop, String isMerge, String isRepeatData, String isRealtimeCrawl, Integer expiredDaysUrl, String isReverse,
			Integer crawlNumLimit, String urlCheckRegex, String isNotSaveData, String isNotSaveRepeatData, Long urlfetchPluginId, Long httpRequestId, String queueName,
			String deployQueueName, Long urlOriginSiteId, boolean newDataInEndPage, Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode,
			Integer delay, Boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax, Boolean pin2Sidebar) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.desc = desc;
		this.maxSize = maxSize;
		this.isAuto = isAuto;
		this.isRepeat = isRepeat;
		this.isLoop = isLoop;
		this.isMerge = isMerge;
		this.isRepeatData = isRepeatData;
		this.isRealtimeCrawl = isRealtimeCrawl;
		this.expiredDaysUrl = expiredDaysUrl;
		this.isReverse = isReverse;
		this.crawlNumLimit = crawlNumLimit;
		this.urlCheckRegex = urlCheckRegex;
		this.isNotSaveData = isNotSaveData;
		this.isNotSaveRepeatData = isNotSaveRepeatData;
		this.urlfetchPluginId = urlfetchPluginId;
		this.httpRequestId = httpRequestId;
		this.queueName = queueName;
		this.deployQueueName = deployQueueName;
		this.urlOriginSiteId = urlOriginSiteId;
		// The boolean is boxed on storing, so getNewDataInEndPage never returns null.
		this.newDataInEndPage = newDataInEndPage;
		this.maxCrawlQueueLimit = maxCrawlQueueLimit;
		this.updateMode = updateMode;
		this.urlCheckId = urlCheckId;
		this.sessionMode = sessionMode;
		this.delay = delay;
		this.autoInterval = autoInterval;
		this.interval = interval;
		this.intervalMin = intervalMin;
		this.intervalMax = intervalMax;
		this.pin2Sidebar = pin2Sidebar;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public String getIsAuto() {
		return isAuto;
	}

	public String getIsRepeat() {
		return isRepeat;
	}

	public String getIsLoop() {
		return isLoop;
	}

	public String getIsMerge() {
		return isMerge;
	}

	public String getIsRepeatData() {
		return isRepeatData;
	}

	public String getIsRealtimeCrawl() {
		return isRealtimeCrawl;
	}

	public Integer getExpiredDaysUrl() {
		return expiredDaysUrl;
	}

	public String getIsReverse() {
		return isReverse;
	}

	public Integer getCrawlNumLimit() {
		return crawlNumLimit;
	}

	public String getUrlCheckRegex() {
		return urlCheckRegex;
	}

	public String getIsNotSaveData() {
		return isNotSaveData;
	}

	public String getIsNotSaveRepeatData() {
		return isNotSaveRepeatData;
	}

	public Long getUrlfetchPluginId() {
		return urlfetchPluginId;
	}

	public Long getHttpRequestId() {
		return httpRequestId;
	}

	public String getQueueName() {
		return queueName;
	}

	public String getDeployQueueName() {
		return deployQueueName;
	}

	public Long getUrlOriginSiteId() {
		return urlOriginSiteId;
	}

	public Boolean getNewDataInEndPage() {
		return newDataInEndPage;
	}

	public Integer getMaxCrawlQueueLimit() {
		return maxCrawlQueueLimit;
	}

	public Integer getUpdateMode() {
		return updateMode;
	}

	public Long getUrlCheckId() {
		return urlCheckId;
	}

	public Integer getSessionMode() {
		return sessionMode;
	}

	public Integer getDelay() {
		return delay;
	}

	/**
	 * These Boolean values may be null when the caller passes none, unlike getNewDataInEndPage.
	 */
	public Boolean getAutoInterval() {
		return autoInterval;
	}

	public Integer getInterval() {
		return interval;
	}

	public Integer getIntervalMin() {
		return intervalMin;
	}

	public Integer getIntervalMax() {
		return intervalMax;
	}

	public Boolean getPin2Sidebar() {
		return pin2Sidebar;
	}
}
