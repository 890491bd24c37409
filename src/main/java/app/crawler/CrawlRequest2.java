package app.crawler;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * What a crawl of one page needs: the site, its rules and the fetch settings.
 */
public class CrawlRequest2 implements Serializable, Cloneable {
	/**
	 * Keep this value fixed while the fields stay compatible, or copies already serialized will no
	 * longer read back.
	 */
	private static final long serialVersionUID = 1L;

	private Long siteId;
	/**
	 * Not serialized: after a copy is read back, site is null and only siteId remains, so the site
	 * must be looked up again.
	 */
	private transient Crawler_SiteTable site;
	private String url;
	private String host;
	private List<List<CrawlRule>> lists;
	private int maxSize;
	private boolean loop;
	private boolean merge;
	private boolean reverse;
	private int retryTimes;
	/**
	 * Rows are included in full unless this is set to false.
	 */
	private boolean includeAll = true;
	private SessionState session;
	private UrlfetchPlugin urlfetchPlugin;
	private Long urlCheckId;
	private PluginDetail pluginDetail;
	private String pluginScript;
	private String digest;
	private String baseUrl;
	private Map<String, String> params;
	private String nextLinkRules;
	private String nextLink;
	private int pageCount;
	private String group;
	private boolean limit;
	private Long parentId;
	private Integer listType;
	private int batchSize;
	private Integer fetchStatus;

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Crawler_SiteTable getSite() {
		return site;
	}

	public void setSite(Crawler_SiteTable site) {
		this.site = site;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the rule groups, tried in turn until one extracts rows
	 */
	public List<List<CrawlRule>> getRules() {
		return lists;
	}

	public void setRules(List<List<CrawlRule>> lists) {
		this.lists = lists;
	}

	/**
	 * @return the most rows to keep, 0 for all
	 */
	public Integer getMaxSize() {
		// Boxes the int field, so this never returns null; 0 means no limit.
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * @return whether the rules repeat down the page, one row each time
	 */
	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	/**
	 * @return whether the next pages are crawled as well: the rules hold a
	 *         next link expression
	 */
	public boolean isPaged() {
		// With no rule groups the crawl is never paged.
		if (lists != null) {
			for (List<CrawlRule> rules : lists) {
				for (CrawlRule rule : rules) {
					// Only the rule with this selector counts, and only when its label combination
					// is non-empty; an empty or null one does not turn paging on.
					if ("SYS_VAR_NEXTLINKEXPRESS".equals(rule.getSelector()) && rule.getLabelCombination() != null
							&& !"".equals(rule.getLabelCombination())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @return whether the pages of one item are merged into one row
	 */
	public boolean isMerge() {
		return merge;
	}

	/**
	 * Always the opposite of isMerge; there is no third mode.
	 */
	public boolean isSinglePage() {
		return !merge;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}

	public SessionState getSession() {
		return session;
	}

	public void setSession(SessionState session) {
		this.session = session;
	}

	public UrlfetchPlugin getUrlfetchPlugin() {
		return urlfetchPlugin;
	}

	public void setUrlfetchPlugin(UrlfetchPlugin urlfetchPlugin) {
		this.urlfetchPlugin = urlfetchPlugin;
	}

	public Long getUrlCheckId() {
		return urlCheckId;
	}

	public void setUrlCheckId(Long urlCheckId) {
		this.urlCheckId = urlCheckId;
	}

	public PluginDetail getPluginDetail() {
		return pluginDetail;
	}

	public void setPluginDetail(PluginDetail pluginDetail) {
		this.pluginDetail = pluginDetail;
	}

	public void setPluginScript(String pluginScript) {
		this.pluginScript = pluginScript;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setNextLinkRules(String nextLinkRules) {
		this.nextLinkRules = nextLinkRules;
	}

	/**
	 * @return the next page's URL that the last page's rules gave, or null
	 */
	public String getNextUrl() {
		return nextLink;
	}

	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}

	/**
	 * Only null ends paging: an empty string still counts as a next page.
	 */
	public boolean hasNextPage() {
		return nextLink != null;
	}

	/**
	 * @return how many next pages were fetched so far
	 */
	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the name of the required rule that found nothing
	 */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean getLimit() {
		return limit;
	}

	public Long getParentId() {
		return parentId;
	}

	public Integer getListType() {
		return listType;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setFetchStatus(Integer fetchStatus) {
		this.fetchStatus = fetchStatus;
	}

	/** @return a shallow copy, so that a cached request starts each crawl from its own page count */
	@Override
	public CrawlRequest2 clone() {
		try {
			// The lists, the params map, the session and the plugin objects stay shared with the
			// original; only reassigned fields such as pageCount or nextLink differ between the
			// copies.
			return (CrawlRequest2) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; rethrown unchecked so callers
			// need no catch.
			throw new RuntimeException(e);
		}
	}
}
