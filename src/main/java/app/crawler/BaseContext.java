package app.crawler;

/**
 * The accessors that the services call on the context beside those of
 * {@link CrawlContext}.
 */
public interface BaseContext {

	DataStore getDataStore();

	/**
	 * CrawlContextImpl returns a new CacheListStore over its current cache store on every call.
	 */
	CrawlCacheStore getCacheClient();

	LogStatCounter getLogStatCounter();

	CacheManager getCacheManager();

	StatusResolver getStatusResolver();

	LiveLogService getLiveLogService();

	CrawlLogRecorder getLogRecorder();

	DataRulesDao getDataRulesDao();

	DataRulesVerDao getRulesVerDao();

	SiteConfigService getSiteConfigService();

	FilterInterService getFilterInterService();

	HttpFetcher getFetcher();

	TestRunner getTestRunner();

	CrawlDataProvider getRequestBuilder();

	GatewayFactory getGatewayFactory();

	CookieService getCookieService();

	Crawler getCrawler();

	LoginHandler getLoginService();

	PropertyStore getPropertyStore();

	SystemConfig getSystemConfig();

	RemoteServices getRemoteServices();

	HttpSender getHttpClient();

	UrlfetchPluginService getUrlFetchPluginService();

	PluginFetcher getPluginFetcher();

	RuleService getRuleService();

	PaginationService getPaginationService();

	CrawlerConfig getConfig();

	int getTimeout();

	int getConnectTimeout();

	int getReadTimeout();

	/**
	 * CrawlContextImpl reads system.baseUrl and system.appUrl from its settings on each call, so
	 * these are null when the keys are missing.
	 */
	String getBaseUrl();

	String getAppUrl();

	RequestQueue getRequestQueue();

	CrawlExceptionDao getExceptionDao();

	/**
	 * Set through setStopped. CrawlContextImpl backs it with a volatile field, so readers need no
	 * lock.
	 */
	boolean isStopped();

	DeployRuleRepo getDeployRuleRepo();

	DeployDataDao getDeployDataDao();

	TaskManager getTaskManager();

	PluginConfigApi getPluginConfigDao();

	PluginManager getPluginManager();

	SaverPool getFileDownloadStatusSaverPool();

	SaverPool getRetryStatusSaverPool();

	ConfigValueService getConfigValueService();

	PluginHostService getPluginHostService();

	FileSaveRunner getFileSaveRunner();
}
