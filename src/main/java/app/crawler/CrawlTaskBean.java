/*
 * Holds one crawl task as a serializable bean of twenty-two private fields, each reached by
 * exactly one getter/setter pair. For most fields the accessor name differs from the field name.
 * The constructor fills twenty of the fields from its twenty arguments, and every argument lands
 * in the field that its same-named accessor reads. ownerId and cookies are never set by the
 * constructor and stay null until their setters run.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.Serializable;
import java.util.List;

/**
 * A page to crawl, sent to a crawler as JSON: the field names are its keys,
 * the accessors name the values they hold.
 */
public class CrawlTaskBean implements Serializable {

	private static final long serialVersionUID = 7628171615440716835L;

	private String name;

	private String url;

	/**
	 * Stores originalUrlId and is read by getOriginalUrlId, not by getSiteId.
	 */
	private Long siteId;

	private String keyword;

	private String remark;

	private String host;

	private Integer status;

	private boolean enabled;

	private Long parentId;

	private Integer depth;

	/**
	 * Stores exceptionTimes; the delay argument and the getDelay/setDelay pair use priority
	 * instead.
	 */
	private int delay;

	private int timeout;

	private String queueName;

	/**
	 * Stored by reference as passed in, so later changes to the caller's list show through the
	 * getter.
	 */
	private List<List<CrawlRule>> urlGroups;

	private boolean realtime;

	private String region;

	private int retryTimes;

	private boolean async;

	private int priority;

	/**
	 * Backs getSiteId/setSiteId; the constructor never assigns it, so getSiteId returns null on a
	 * freshly built bean.
	 */
	private Long ownerId;

	private Integer mode;

	/**
	 * Left null by the constructor and filled only through setCookies.
	 */
	private List<HttpCookieBo> cookies;

	/**
	 * Arguments map by name and not by field: for example, pathPosition, the eleventh argument,
	 * goes to mode, and spiderDepth goes to timeout.
	 */
	public CrawlTaskBean(String readInfoUrl, String readInfoDigest, Long originalUrlId, String originalUrl, String crawlUrl, String logSeq, Integer pageTimes,
			boolean isNextLink, Long crawlDataLogId, Integer startPosition, Integer pathPosition, int exceptionTimes, int spiderDepth, String crawlCacheKey,
			List<List<CrawlRule>> dataRulesGroup, boolean isFirstReturn, String spiderKey, int retryTimes, boolean isShareUrl,
			int delay) {
		this.name = readInfoUrl;
		this.url = readInfoDigest;
		this.siteId = originalUrlId;
		this.keyword = originalUrl;
		this.remark = crawlUrl;
		this.host = logSeq;
		this.status = pageTimes;
		this.enabled = isNextLink;
		this.parentId = crawlDataLogId;
		this.depth = startPosition;
		// exceptionTimes goes into the field named delay, while the trailing delay argument goes
		// into priority two lines down.
		this.delay = exceptionTimes;
		this.timeout = spiderDepth;
		this.queueName = crawlCacheKey;
		this.urlGroups = dataRulesGroup;
		this.realtime = isFirstReturn;
		this.region = spiderKey;
		this.retryTimes = retryTimes;
		this.async = isShareUrl;
		this.priority = delay;
		this.mode = pathPosition;
	}

	public String getReadInfoUrl() {
		return name;
	}

	public void setReadInfoUrl(String readInfoUrl) {
		this.name = readInfoUrl;
	}

	public String getReadInfoDigest() {
		return url;
	}

	public void setReadInfoDigest(String readInfoDigest) {
		this.url = readInfoDigest;
	}

	public Long getOriginalUrlId() {
		return siteId;
	}

	public void setOriginalUrlId(Long originalUrlId) {
		this.siteId = originalUrlId;
	}

	public String getOriginalUrl() {
		return keyword;
	}

	public void setOriginalUrl(String originalUrl) {
		this.keyword = originalUrl;
	}

	public String getCrawlUrl() {
		return remark;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.remark = crawlUrl;
	}

	public String getLogSeq() {
		return host;
	}

	public void setLogSeq(String logSeq) {
		this.host = logSeq;
	}

	public Integer getPageTimes() {
		return status;
	}

	public void setPageTimes(Integer pageTimes) {
		this.status = pageTimes;
	}

	public boolean isNextLink() {
		return enabled;
	}

	public void setNextLink(boolean nextLink) {
		this.enabled = nextLink;
	}

	public boolean isFirstReturn() {
		return realtime;
	}

	public void setFirstReturn(boolean firstReturn) {
		this.realtime = firstReturn;
	}

	public List<List<CrawlRule>> getDataRulesGroup() {
		return urlGroups;
	}

	public void setDataRulesGroup(List<List<CrawlRule>> dataRulesGroup) {
		this.urlGroups = dataRulesGroup;
	}

	public String getCrawlCacheKey() {
		return queueName;
	}

	public void setCrawlCacheKey(String crawlCacheKey) {
		this.queueName = crawlCacheKey;
	}

	public List<HttpCookieBo> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookieBo> cookies) {
		this.cookies = cookies;
	}

	/**
	 * Returns priority, which the constructor's last argument set.
	 */
	public int getDelay() {
		return priority;
	}

	public void setDelay(int delay) {
		this.priority = delay;
	}

	/**
	 * Reads ownerId, so this is independent of the value that getOriginalUrlId returns from the
	 * siteId field.
	 */
	public Long getSiteId() {
		return ownerId;
	}

	public void setSiteId(Long siteId) {
		this.ownerId = siteId;
	}

	public Integer getPathPosition() {
		return mode;
	}

	public void setPathPosition(Integer pathPosition) {
		this.mode = pathPosition;
	}

	/**
	 * Returns the field named delay, which holds the exception count.
	 */
	public int getExceptionTimes() {
		return delay;
	}

	public void setExceptionTimes(int exceptionTimes) {
		this.delay = exceptionTimes;
	}

	public int getSpiderDepth() {
		return timeout;
	}

	public void setSpiderDepth(int spiderDepth) {
		this.timeout = spiderDepth;
	}

	public String getSpiderKey() {
		return region;
	}

	public void setSpiderKey(String spiderKey) {
		this.region = spiderKey;
	}

	public boolean isShareUrl() {
		return async;
	}

	public void setShareUrl(boolean shareUrl) {
		this.async = shareUrl;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public Long getCrawlDataLogId() {
		return parentId;
	}

	public void setCrawlDataLogId(Long crawlDataLogId) {
		this.parentId = crawlDataLogId;
	}

	public Integer getStartPosition() {
		return depth;
	}

	public void setStartPosition(Integer startPosition) {
		this.depth = startPosition;
	}
}
