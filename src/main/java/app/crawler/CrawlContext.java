/*
 * Extends BaseContext with getter and setter pairs for the crawler's collaborators: repositories,
 * queues, loggers, filters, caches and settings, plus crawl counters and lookups keyed by site id.
 * Code such as CrawlDataCallback reads each service through its getter at the point of use and
 * does not keep its own copy. Some members have only a getter, such as the retry, error and page
 * counts, the plugin registry, the progress tracker, the task scheduler, the runtime info and the
 * context name.
 */
package app.crawler;

import com.evsaro.plugin.UrlFetchPlugin;

import java.net.Proxy;
import java.util.Map;

/**
 * Gives access to the services used while crawling.
 */
public interface CrawlContext extends BaseContext {

	LogService getCrawlLogger();

	void setCrawlLogger(LogService crawlLogger);

	/**
	 * CrawlDataCallback uses this logger when a callback carries no log sequence, and uses
	 * getLogService when one is present.
	 */
	LogService getDefaultLogger();

	/**
	 * The retry, error and page counts below are read-only here, since no setters are declared for
	 * them.
	 */
	int getRetryTimes();

	int getMaxRetryTimes();

	int getErrorCount();

	int getPageCount();

	/**
	 * Only a setter is declared for the stopped flag, so this interface gives no way to read it
	 * back.
	 */
	void setStopped(boolean stopped);

	/**
	 * Takes the data store and two cache stores in one call, so all three are supplied together
	 * rather than through separate setters.
	 */
	void initStores(DataStore dataStore, CacheStore cacheStore, CacheStore requestStore);

	DeployService getDeployService();

	void setDeployService(DeployService deployService);

	CrawlRepo getCrawlRepo();

	void setCrawlRepo(CrawlRepo crawlRepo);

	CrawlBotService getBotService();

	void setBotService(CrawlBotService botService);

	FileStatusTracker getFileStatusTracker();

	void setFileStatusTracker(FileStatusTracker fileStatusTracker);

	CrawlDataDao getCrawlDataDao();

	void setCrawlDataDao(CrawlDataDao crawlDataDao);

	CrawlRuleRepo getCrawlRuleRepo();

	void setCrawlRuleRepo(CrawlRuleRepo crawlRuleRepo);

	CrawlQueue getCrawlQueue();

	void setCrawlQueue(CrawlQueue crawlQueue);

	PluginStore getPluginStore();

	void setPluginStore(PluginStore pluginStore);

	PluginDao getPluginDao();

	void setPluginDao(PluginDao pluginDao);

	ProxyPool getProxyPool();

	void setProxyPool(ProxyPool proxyPool);

	HttpRequestService getHttpRequestService();

	void setHttpRequestService(HttpRequestService httpRequestService);

	ExpireHandler getExpireHandler();

	void setExpireHandler(ExpireHandler expireHandler);

	/**
	 * The callback looks up a site's URL check through this service by the check id, and uses it
	 * to decide error limits, reports and status changes.
	 */
	UrlCheckService getUrlCheckService();

	void setUrlCheckService(UrlCheckService urlCheckService);

	ProgressReporter getProgressReporter();

	void setProgressReporter(ProgressReporter progressReporter);

	CrawlPageStore getCrawlPageStore();

	void setCrawlPageStore(CrawlPageStore crawlPageStore);

	PluginSettings getPluginSettings();

	void setPluginSettings(PluginSettings pluginSettings);

	SiteRepo getSiteRepo();

	void setSiteRepo(SiteRepo siteRepo);

	LogService getLogService();

	void setLogService(LogService logService);

	/**
	 * Used for every crawl URL status change and error count update on non-shared URLs, with
	 * lookups by the original URL id.
	 */
	CrawlUrlApi getCrawlUrlApi();

	void setCrawlUrlApi(CrawlUrlApi crawlUrlApi);

	/**
	 * The callback hands ERROR and WARNING tasks to this sender for retry, and it reports whether
	 * the task was requeued.
	 */
	CrawlTaskSender getCrawlTaskSender();

	void setCrawlTaskSender(CrawlTaskSender crawlTaskSender);

	/**
	 * Returns a SiteTableDao, through which the callback loads the site row by its id.
	 */
	SiteTableDao getSiteService();

	void setSiteService(SiteTableDao siteService);

	ServiceHolder getServiceHolder();

	void setServiceHolder(ServiceHolder serviceHolder);

	FetcherPair getFetcherPair();

	void setFetcherPair(FetcherPair fetcherPair);

	CrawlLogDao getCrawlLogDao();

	void setCrawlLogDao(CrawlLogDao crawlLogDao);

	CrawlScheduler getCrawlScheduler();

	void setCrawlScheduler(CrawlScheduler crawlScheduler);

	ResultCache getResultCache();

	void setResultCache(ResultCache resultCache);

	ErrorHandler getErrorHandler();

	void setErrorHandler(ErrorHandler errorHandler);

	TaskBinder getTaskBinder();

	void setTaskBinder(TaskBinder taskBinder);

	/**
	 * Keyed by site id, and removeSiteCache takes the same id.
	 */
	SiteTaskRepo getSiteTaskRepo(Long siteId);

	void removeSiteCache(Long siteId);

	Throttle getThrottle();

	void setThrottle(Throttle throttle);

	RetryPolicy getRetryPolicy();

	void setRetryPolicy(RetryPolicy retryPolicy);

	LinkRepo getLinkRepo();

	void setLinkRepo(LinkRepo linkRepo);

	PageQueue getPageQueue();

	void setPageQueue(PageQueue pageQueue);

	HttpClientCache getHttpClientCache();

	void setHttpClientCache(HttpClientCache httpClientCache);

	DataCollector getDataCollector();

	void setDataCollector(DataCollector dataCollector);

	CrawlLimiter getCrawlLimiter();

	void setCrawlLimiter(CrawlLimiter crawlLimiter);

	CrawlSettings getCrawlSettings();

	void setCrawlSettings(CrawlSettings crawlSettings);

	/**
	 * The registry is typed to UrlFetchPlugin and has no setter.
	 */
	PluginRegistry<UrlFetchPlugin> getPluginRegistry();

	SchedulerRepo getSchedulerRepo();

	void setSchedulerRepo(SchedulerRepo schedulerRepo);

	ResultRepo getResultRepo();

	void setResultRepo(ResultRepo resultRepo);

	CookieJar getCookieJar();

	void setCookieJar(CookieJar cookieJar);

	SessionStore getSessionStore();

	void setSessionStore(SessionStore sessionStore);

	ProgressTracker getProgressTracker();

	TaskScheduler getTaskScheduler();

	SiteRecordRepo getSiteRecordRepo();

	void setSiteRecordRepo(SiteRecordRepo siteRecordRepo);

	String getBatchId();

	void setBatchId(String batchId);

	Proxy getProxy();

	void setProxy(Proxy proxy);

	CrawlSignal getCrawlSignal();

	void setCrawlSignal(CrawlSignal crawlSignal);

	/**
	 * The callback queues the next page of a paged crawl through this queue.
	 */
	TaskQueue getTaskQueue();

	void setTaskQueue(TaskQueue taskQueue);

	CrawlStore getCrawlStore();

	void setCrawlStore(CrawlStore crawlStore);

	TaskRepo getTaskRepo();

	void setTaskRepo(TaskRepo taskRepo);

	UrlQueue getUrlQueue();

	void setUrlQueue(UrlQueue urlQueue);

	ConfigRepo getConfigRepo();

	void setConfigRepo(ConfigRepo configRepo);

	BatchRepo getBatchRepo();

	void setBatchRepo(BatchRepo batchRepo);

	PageParser getPageParser();

	void setPageParser(PageParser pageParser);

	RuleMatcher getRuleMatcher();

	void setRuleMatcher(RuleMatcher ruleMatcher);

	DownloadService getDownloadService();

	void setDownloadService(DownloadService downloadService);

	SiteMonitor getSiteMonitor();

	void setSiteMonitor(SiteMonitor siteMonitor);

	TaskTracker getTaskTracker();

	void setTaskTracker(TaskTracker taskTracker);

	DedupService getDedupService();

	void setDedupService(DedupService dedupService);

	RecordStore<TaskRecord> getTaskRecords();

	void setTaskRecords(RecordStore<TaskRecord> taskRecords);

	RecordStore<UrlRecord> getUrlRecords();

	void setUrlRecords(RecordStore<UrlRecord> urlRecords);

	FetchStats getFetchStats();

	void setFetchStats(FetchStats fetchStats);

	String getContextName();

	UrlFilter getPrimaryFilter();

	void setPrimaryFilter(UrlFilter primaryFilter);

	UrlFilter getSecondaryFilter();

	void setSecondaryFilter(UrlFilter secondaryFilter);

	CacheStore getCacheStore();

	void setCacheStore(CacheStore cacheStore);

	StatusReporter getStatusReporter();

	void setStatusReporter(StatusReporter statusReporter);

	RuntimeInfo getRuntimeInfo();

	Notifier getNotifier();

	void setNotifier(Notifier notifier);

	/**
	 * Site loggers are addressed by site id, and getSiteLoggers exposes the whole map from id to
	 * logger.
	 */
	LogService getSiteLogger(Long siteId);

	void disableSiteLogger(Long siteId);

	void enableSiteLogger(Long siteId);

	Map<Long, LogService> getSiteLoggers();
}
