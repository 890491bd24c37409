package app.crawler;

/**
 * The accessors that the services call on the context beside those of
 * {@link CrawlContext}.
 */
public interface BaseContext {

	DataStore getDataStore();

	CrawlCacheStore getCacheClient();

	// issue 4
	LogStatCounter getLogStatCounter();

	CacheManager getCacheManager();

	StatusResolver getStatusResolver();

	StatusService getStatusService();

	CrawlLogRecorder getLogRecorder();

	// issue 5
	/** Same as {@link #getServices()}. */
	ServiceHolder getDaoHolder();

	CrawlService getCrawlService();

	CrawlDataRulesDao getRulesVerDao();

	SiteConfigService getSiteConfigService();

	FilterInterService getFilterInterService();

	/** Same as {@link #getCacheManager()}. */
	CacheManager getCaches();

	/** Same as {@link #getCacheManager()}. */
	CacheManager cacheManager();

	/** Same as {@link #getDataStore()}. */
	DataStore dataStore();

	// issue 6
	HttpFetcher getFetcher();

	TestRunner getTestRunner();

	CrawlDataProvider getRequestBuilder();

	GatewayFactory getGatewayFactory();

	CookieService getCookieService();

	CrawlTask getCrawler();

	LoginHandler getLoginService();

	PropertyStore getPropertyStore();

	SystemConfig getSystemConfig();

	RemoteServices getRemoteServices();

	HttpClient2 getHttpClient();

	UrlfetchPluginService getUrlFetchPluginService();

	PluginFetcher getPluginFetcher();

	RuleService getRuleService();

	PaginationService getPaginationService();

	CrawlerConfig getConfig();

	int getTimeout();

	int getConnectTimeout();

	int getReadTimeout();

	// issue 7
	String getBaseUrl();

	String getAppUrl();

	RequestQueue getRequestQueue();

	CrawlExceptionDao getExceptionDao();

	// issue 8
	boolean isStopped();

	DeployRuleRepo getDeployRuleRepo();

	DeployDataDao getDeployDataDao();

	TaskManager getTaskManager();

	// issue 9
	PluginConfigApi getPluginConfigDao();

	PluginManager getPluginManager();

	SaverPool getFileDownloadStatusSaverPool();

	SaverPool getRetryStatusSaverPool();

	ConfigValueService getConfigValueService();

	PluginHostService getPluginHostService();

	FileSaveRunner getFileSaveRunner();

	// issue 10

	ServiceHolder getServices();
}
