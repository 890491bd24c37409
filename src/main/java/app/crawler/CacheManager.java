package app.crawler;

/**
 * The stores that the services keep in the context's cache.
 */
public class CacheManager {

	private final LogStore logCache;

	private final SiteCache siteCache;

	private final PluginDetailCache pluginDetailCache = new PluginDetailCache();

	private final CookieCache cookieCache;

	private final PageCache pageCache;

	private final RequestInfoCache requestInfoCache = new RequestInfoCache();

	private final GatewayCache gatewayCache = new GatewayCache();

	/**
	 * The context must already hold its cache store. CookieCache and PageCache take
	 * getCacheStore() once, here, so a later setCacheStore does not reach them. LogCache and
	 * SiteCache get the whole context instead.
	 */
	public CacheManager(CrawlContext context) {
		this.logCache = new LogCache(context);
		this.siteCache = new SiteCache(context);
		this.cookieCache = new CookieCache(context.getCacheStore());
		this.pageCache = new PageCache(context.getCacheStore());
	}

	/**
	 * @return the live log lines, globally and per site
	 */
	public LogStore getLogCache() {
		return logCache;
	}

	public SiteCache getSiteCache() {
		return siteCache;
	}

	/**
	 * @return the plugin details by plugin configuration id
	 */
	public PluginDetailCache getPluginDetailCache() {
		return pluginDetailCache;
	}

	/**
	 * @return the login cookies by site
	 */
	public CookieCache getCookieCache() {
		return cookieCache;
	}

	/**
	 * @return the fetched pages by key
	 */
	public PageCache getPageCache() {
		return pageCache;
	}

	/**
	 * @return the HTTP request profiles by id, as sessions
	 */
	public RequestInfoCache requestInfoCache() {
		return requestInfoCache;
	}

	/**
	 * @return the clients of the crawler bots by URL
	 */
	public GatewayCache getGatewayCache() {
		return gatewayCache;
	}
}
