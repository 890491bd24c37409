package app.crawler;

import java.util.Properties;

/**
 * The crawl context's service holder: the services that callers reach as
 * {@code context.getServiceHolder().getX()}.
 */
public class ServiceHolder {

	/**
	 * Each field is null until its setter runs. The getters return whatever was set, without
	 * checks.
	 */
	private BotRepository repository;

	private CacheStore keyValueStore;

	private PoolManager poolManager;

	private Properties properties;

	private SiteAdminService siteAdminService;

	private HttpRequestAdminService httpRequestAdminService;

	private CrawlRulesDao rulesDao;

	public BotRepository getRepository() {
		return repository;
	}

	public void setRepository(BotRepository repository) {
		this.repository = repository;
	}

	public CacheStore getKeyValueStore() {
		return keyValueStore;
	}

	public void setKeyValueStore(CacheStore keyValueStore) {
		this.keyValueStore = keyValueStore;
	}

	public PoolManager getPoolManager() {
		return poolManager;
	}

	public void setPoolManager(PoolManager poolManager) {
		this.poolManager = poolManager;
	}

	public Properties getProperties() {
		return properties;
	}

	/**
	 * The given Properties object itself is kept, so later changes to it show through
	 * getProperties.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public SiteAdminService getSiteAdminService() {
		return siteAdminService;
	}

	public void setSiteAdminService(SiteAdminService siteAdminService) {
		this.siteAdminService = siteAdminService;
	}

	public HttpRequestAdminService getHttpRequestAdminService() {
		return httpRequestAdminService;
	}

	public void setHttpRequestAdminService(HttpRequestAdminService httpRequestAdminService) {
		this.httpRequestAdminService = httpRequestAdminService;
	}

	public CrawlRulesDao getRulesDao() {
		return rulesDao;
	}

	public void setRulesDao(CrawlRulesDao rulesDao) {
		this.rulesDao = rulesDao;
	}
}
