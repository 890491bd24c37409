package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.Serializable;
import java.util.List;

public class CrawlTaskBean implements Serializable {

	private static final long serialVersionUID = 7628171615440716835L;

	private String name;

	private String url;

	private Long siteId;

	private String keyword;

	private String remark;

	private String host;

	private Integer status;

	private boolean enabled;

	private Long parentId;

	private Integer depth;

	private int delay;

	private int timeout;

	private String queueName;

	private List<List<CrawlRule>> urlGroups;

	private boolean realtime;

	private String region;

	private int retryTimes;

	private boolean async;

	private int priority;

	private Long ownerId;

	private Integer mode;

	private List<HttpCookieBo> cookies;

	public CrawlTaskBean(String name, String url, Long siteId, String keyword, String remark, String host, Integer status,
			boolean enabled, Long parentId, Integer depth, Integer mode, int delay, int timeout, String queueName,
			List<List<CrawlRule>> urlGroups, boolean realtime, String region, int retryTimes, boolean async,
			int priority) {
		this.name = name;
		this.url = url;
		this.siteId = siteId;
		this.keyword = keyword;
		this.remark = remark;
		this.host = host;
		this.status = status;
		this.enabled = enabled;
		this.parentId = parentId;
		this.depth = depth;
		this.delay = delay;
		this.timeout = timeout;
		this.queueName = queueName;
		this.urlGroups = urlGroups;
		this.realtime = realtime;
		this.region = region;
		this.retryTimes = retryTimes;
		this.async = async;
		this.priority = priority;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRealtime() {
		return realtime;
	}

	public void setRealtime(boolean realtime) {
		this.realtime = realtime;
	}

	public List<List<CrawlRule>> getUrlGroups() {
		return urlGroups;
	}

	public void setUrlGroups(List<List<CrawlRule>> urlGroups) {
		this.urlGroups = urlGroups;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public List<HttpCookieBo> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookieBo> cookies) {
		this.cookies = cookies;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Integer getDepth() {
		return depth;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
	}

	/** Same as {@link #isEnabled()}: whether the task is a next page. */
	public boolean isSyncMode() {
		return enabled;
	}

	/** Same as {@link #isAsync()}. */
	public boolean isShareUrl() {
		return async;
	}

	/** Same as {@link #getUrlGroups()}. */
	public List<List<CrawlRule>> getRules() {
		return urlGroups;
	}

	/** Same as {@link #getStatus()}: the page number. */
	public Integer getFetchStatus() {
		return status;
	}
}
