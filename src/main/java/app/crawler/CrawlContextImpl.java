package app.crawler;

import java.net.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.evsaro.plugin.UrlFetchPlugin;

/**
 * The one context of the program: AppConfig makes it, hands it the stores and
 * the services, and every service reaches the others through it.
 */
public class CrawlContextImpl implements CrawlContext {

	/**
	 * Held by reference, not copied. Changes made to these Properties later show through
	 * intSetting, getBaseUrl and getAppUrl.
	 */
	private final Properties settings;
	/**
	 * ConcurrentHashMap rejects null keys, so a null siteId makes getSiteLogger, enableSiteLogger
	 * and disableSiteLogger throw NullPointerException.
	 */
	private final Map<Long, LogService> siteLoggers = new ConcurrentHashMap<Long, LogService>();
	/**
	 * Field initializers run before the constructor body. SiteLogRouter and TaskScheduler
	 * therefore receive this context while settings and every store are still null, and reading
	 * them during construction sees null.
	 */
	private final LogService defaultLogger = new SiteLogRouter(this);
	/**
	 * Returned for sites with no enabled logger, so getSiteLogger never returns null.
	 */
	private final LogService noLogger = new NoOpCrawlEventListener();
	/**
	 * Volatile so a stop set on one thread is seen by other threads calling isStopped without a
	 * lock.
	 */
	private volatile boolean stopped;
	private DataStore dataStore;
	private PluginRegistry<UrlFetchPlugin> pluginRegistry;
	private ProgressTracker progressTracker;
	private final TaskScheduler taskScheduler = new TaskScheduler(this);
	private RuntimeInfo runtimeInfo;
	private SiteTaskRepo siteTaskRepo;
	private LogService crawlLogger;
	private DeployService deployService;
	private CrawlRepo crawlRepo;
	private CrawlBotService botService;
	private FileStatusTracker fileStatusTracker;
	private CrawlDataDao crawlDataDao;
	private CrawlRuleRepo crawlRuleRepo;
	private CrawlQueue crawlQueue;
	private PluginStore pluginStore;
	private PluginDao pluginDao;
	private ProxyPool proxyPool;
	private HttpRequestService httpRequestService;
	private ExpireHandler expireHandler;
	private UrlCheckService urlCheckService;
	private ProgressReporter progressReporter;
	private CrawlPageStore crawlPageStore;
	private PluginSettings pluginSettings;
	private SiteRepo siteRepo;
	private LogService logService;
	private CrawlUrlApi crawlUrlApi;
	private CrawlTaskSender crawlTaskSender;
	private SiteTableDao siteService;
	/**
	 * AppConfig puts services into this holder through getServiceHolder(). Replacing it with
	 * setServiceHolder drops those services unless the new holder is filled again.
	 */
	private ServiceHolder serviceHolder = new ServiceHolder();
	private FetcherPair fetcherPair;
	private CrawlLogDao crawlLogDao;
	private CrawlScheduler crawlScheduler;
	private ResultCache resultCache;
	private ErrorHandler errorHandler;
	private TaskBinder taskBinder;
	private Throttle throttle;
	private RetryPolicy retryPolicy;
	private LinkRepo linkRepo;
	private PageQueue pageQueue;
	private HttpClientCache httpClientCache;
	private DataCollector dataCollector;
	private CrawlLimiter crawlLimiter;
	private CrawlSettings crawlSettings;
	private SchedulerRepo schedulerRepo;
	private ResultRepo resultRepo;
	private CookieJar cookieJar;
	private SessionStore sessionStore;
	private SiteRecordRepo siteRecordRepo;
	private String batchId;
	/**
	 * Starts as Proxy.NO_PROXY, not null. The HttpClient built in AppConfig receives the value
	 * present at startup, so a later setProxy does not reach it. ApiInvoker reads the current
	 * value on every call.
	 */
	private Proxy proxy = Proxy.NO_PROXY;
	private CrawlSignal crawlSignal;
	private TaskQueue taskQueue;
	private CrawlStore crawlStore;
	private TaskRepo taskRepo;
	private UrlQueue urlQueue;
	private ConfigRepo configRepo;
	private BatchRepo batchRepo;
	private PageParser pageParser;
	private RuleMatcher ruleMatcher;
	private DownloadService downloadService;
	private SiteMonitor siteMonitor;
	private TaskTracker taskTracker;
	private DedupService dedupService;
	private RecordStore<TaskRecord> taskRecords;
	private RecordStore<UrlRecord> urlRecords;
	private FetchStats fetchStats;
	private UrlFilter primaryFilter;
	private UrlFilter secondaryFilter;
	private CacheStore cacheStore;
	private StatusReporter statusReporter;
	private Notifier notifier;

	/**
	 * The fields from here on back the accessors listed in BaseContext.
	 */
	private LogStatCounter logStatCounter;
	private CacheManager cacheManager;
	private StatusResolver statusResolver;
	private LiveLogService liveLogService;
	private CrawlLogRecorder logRecorder;
	private DataRulesDao dataRulesDao;
	private DataRulesVerDao rulesVerDao;
	private SiteConfigService siteConfigService;
	/**
	 * Final and built here, with no setter, so every caller shares this one instance.
	 */
	private final FilterInterService filterInterService = new FilterInterService();
	private HttpFetcher fetcher;
	private TestRunner testRunner;
	private CrawlDataProvider requestBuilder;
	private GatewayFactory gatewayFactory;
	private CookieService cookieService;
	private Crawler crawler;
	private LoginHandler loginService;
	private PropertyStore propertyStore;
	private SystemConfig systemConfig;
	private RemoteServices remoteServices;
	private HttpSender httpClient;
	private UrlfetchPluginService urlFetchPluginService;
	private PluginFetcher pluginFetcher;
	private RuleService ruleService;
	private PaginationService paginationService;
	private RequestQueue requestQueue;
	private CrawlExceptionDao exceptionDao;
	private DeployRuleRepo deployRuleRepo;
	private DeployDataDao deployDataDao;
	private final TaskManager taskManager = new TaskManager();
	private PluginConfigApi pluginConfigDao;
	private PluginManager pluginManager;
	private SaverPool fileDownloadStatusSaverPool;
	private SaverPool retryStatusSaverPool;
	private ConfigValueService configValueService;
	private PluginHostService pluginHostService;
	private FileSaveRunner fileSaveRunner;

	/**
	 * Only keeps the settings. AppConfig sets every other service afterwards, so getters return
	 * null until then. The exceptions are the objects built in field initializers: the loggers,
	 * task scheduler, service holder, filter service and task manager.
	 */
	public CrawlContextImpl(Properties settings) {
		this.settings = settings;
	}

	/**
	 * Parsed again on every call, so later changes to settings show at once. Surrounding spaces
	 * are allowed, so " 5 " gives 5. A missing key throws NullPointerException and a non-number
	 * throws NumberFormatException.
	 */
	private int intSetting(String key) {
		return Integer.parseInt(settings.getProperty(key).trim());
	}

	/**
	 * getCacheStore returns null until this runs.
	 */
	@Override
	public void initStores(DataStore dataStore, CacheStore cacheStore, CacheStore requestStore) {
		this.dataStore = dataStore;
		this.cacheStore = cacheStore;
	}

	@Override
	public DataStore getDataStore() {
		return dataStore;
	}

	/**
	 * Builds a new wrapper on every call, around the store set at that moment. A null store is
	 * wrapped as well, and then fails only when a list call is made.
	 */
	@Override
	public CrawlCacheStore getCacheClient() {
		return new CacheListStore(cacheStore);
	}

	@Override
	public LogService getDefaultLogger() {
		return defaultLogger;
	}

	/**
	 * This and the three getters below are read from settings through intSetting on every call,
	 * with the failures described there.
	 */
	@Override
	public int getRetryTimes() {
		return intSetting("crawl.retryTimes");
	}

	@Override
	public int getMaxRetryTimes() {
		return intSetting("crawl.maxRetryTimes");
	}

	@Override
	public int getErrorCount() {
		return intSetting("crawl.errorCount");
	}

	@Override
	public int getPageCount() {
		return intSetting("crawl.pageCount");
	}

	/**
	 * Only sets the flag. Code that reads isStopped decides what to stop.
	 */
	@Override
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public SiteTaskRepo getSiteTaskRepo(Long siteId) {
		return siteTaskRepo;
	}

	/**
	 * Needs the cache manager. Before setCacheManager runs, this throws NullPointerException.
	 */
	@Override
	public void removeSiteCache(Long siteId) {
		getCacheManager().getSiteCache().evictSite(siteId);
	}

	@Override
	public PluginRegistry<UrlFetchPlugin> getPluginRegistry() {
		return pluginRegistry;
	}

	@Override
	public ProgressTracker getProgressTracker() {
		return progressTracker;
	}

	@Override
	public TaskScheduler getTaskScheduler() {
		return taskScheduler;
	}

	@Override
	public String getContextName() {
		return "crawler";
	}

	@Override
	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}

	/**
	 * Falls back to the no-op logger for sites that were never enabled or were disabled.
	 */
	@Override
	public LogService getSiteLogger(Long siteId) {
		LogService logger = siteLoggers.get(siteId);
		return logger != null ? logger : noLogger;
	}

	@Override
	public void disableSiteLogger(Long siteId) {
		siteLoggers.remove(siteId);
	}

	/**
	 * Replaces any logger already enabled for the site with a new PluginLogService.
	 */
	@Override
	public void enableSiteLogger(Long siteId) {
		siteLoggers.put(siteId, new PluginLogService(this));
	}

	/**
	 * Returns the live map, not a copy. Changes made through it affect getSiteLogger at once.
	 */
	@Override
	public Map<Long, LogService> getSiteLoggers() {
		return siteLoggers;
	}

	@Override
	public LogService getCrawlLogger() {
		return crawlLogger;
	}

	@Override
	public void setCrawlLogger(LogService crawlLogger) {
		this.crawlLogger = crawlLogger;
	}

	@Override
	public DeployService getDeployService() {
		return deployService;
	}

	@Override
	public void setDeployService(DeployService deployService) {
		this.deployService = deployService;
	}

	@Override
	public CrawlRepo getCrawlRepo() {
		return crawlRepo;
	}

	@Override
	public void setCrawlRepo(CrawlRepo crawlRepo) {
		this.crawlRepo = crawlRepo;
	}

	@Override
	public CrawlBotService getBotService() {
		return botService;
	}

	@Override
	public void setBotService(CrawlBotService botService) {
		this.botService = botService;
	}

	@Override
	public FileStatusTracker getFileStatusTracker() {
		return fileStatusTracker;
	}

	@Override
	public void setFileStatusTracker(FileStatusTracker fileStatusTracker) {
		this.fileStatusTracker = fileStatusTracker;
	}

	@Override
	public CrawlDataDao getCrawlDataDao() {
		return crawlDataDao;
	}

	@Override
	public void setCrawlDataDao(CrawlDataDao crawlDataDao) {
		this.crawlDataDao = crawlDataDao;
	}

	@Override
	public CrawlRuleRepo getCrawlRuleRepo() {
		return crawlRuleRepo;
	}

	@Override
	public void setCrawlRuleRepo(CrawlRuleRepo crawlRuleRepo) {
		this.crawlRuleRepo = crawlRuleRepo;
	}

	@Override
	public CrawlQueue getCrawlQueue() {
		return crawlQueue;
	}

	@Override
	public void setCrawlQueue(CrawlQueue crawlQueue) {
		this.crawlQueue = crawlQueue;
	}

	@Override
	public PluginStore getPluginStore() {
		return pluginStore;
	}

	@Override
	public void setPluginStore(PluginStore pluginStore) {
		this.pluginStore = pluginStore;
	}

	@Override
	public PluginDao getPluginDao() {
		return pluginDao;
	}

	@Override
	public void setPluginDao(PluginDao pluginDao) {
		this.pluginDao = pluginDao;
	}

	@Override
	public ProxyPool getProxyPool() {
		return proxyPool;
	}

	@Override
	public void setProxyPool(ProxyPool proxyPool) {
		this.proxyPool = proxyPool;
	}

	@Override
	public HttpRequestService getHttpRequestService() {
		return httpRequestService;
	}

	@Override
	public void setHttpRequestService(HttpRequestService httpRequestService) {
		this.httpRequestService = httpRequestService;
	}

	@Override
	public ExpireHandler getExpireHandler() {
		return expireHandler;
	}

	@Override
	public void setExpireHandler(ExpireHandler expireHandler) {
		this.expireHandler = expireHandler;
	}

	@Override
	public UrlCheckService getUrlCheckService() {
		return urlCheckService;
	}

	@Override
	public void setUrlCheckService(UrlCheckService urlCheckService) {
		this.urlCheckService = urlCheckService;
	}

	@Override
	public ProgressReporter getProgressReporter() {
		return progressReporter;
	}

	@Override
	public void setProgressReporter(ProgressReporter progressReporter) {
		this.progressReporter = progressReporter;
	}

	@Override
	public CrawlPageStore getCrawlPageStore() {
		return crawlPageStore;
	}

	@Override
	public void setCrawlPageStore(CrawlPageStore crawlPageStore) {
		this.crawlPageStore = crawlPageStore;
	}

	@Override
	public PluginSettings getPluginSettings() {
		return pluginSettings;
	}

	@Override
	public void setPluginSettings(PluginSettings pluginSettings) {
		this.pluginSettings = pluginSettings;
	}

	@Override
	public SiteRepo getSiteRepo() {
		return siteRepo;
	}

	@Override
	public void setSiteRepo(SiteRepo siteRepo) {
		this.siteRepo = siteRepo;
	}

	@Override
	public LogService getLogService() {
		return logService;
	}

	@Override
	public void setLogService(LogService logService) {
		this.logService = logService;
	}

	@Override
	public CrawlUrlApi getCrawlUrlApi() {
		return crawlUrlApi;
	}

	@Override
	public void setCrawlUrlApi(CrawlUrlApi crawlUrlApi) {
		this.crawlUrlApi = crawlUrlApi;
	}

	@Override
	public CrawlTaskSender getCrawlTaskSender() {
		return crawlTaskSender;
	}

	@Override
	public void setCrawlTaskSender(CrawlTaskSender crawlTaskSender) {
		this.crawlTaskSender = crawlTaskSender;
	}

	@Override
	public SiteTableDao getSiteService() {
		return siteService;
	}

	@Override
	public void setSiteService(SiteTableDao siteService) {
		this.siteService = siteService;
	}

	@Override
	public ServiceHolder getServiceHolder() {
		return serviceHolder;
	}

	@Override
	public void setServiceHolder(ServiceHolder serviceHolder) {
		this.serviceHolder = serviceHolder;
	}

	@Override
	public FetcherPair getFetcherPair() {
		return fetcherPair;
	}

	@Override
	public void setFetcherPair(FetcherPair fetcherPair) {
		this.fetcherPair = fetcherPair;
	}

	@Override
	public CrawlLogDao getCrawlLogDao() {
		return crawlLogDao;
	}

	@Override
	public void setCrawlLogDao(CrawlLogDao crawlLogDao) {
		this.crawlLogDao = crawlLogDao;
	}

	@Override
	public CrawlScheduler getCrawlScheduler() {
		return crawlScheduler;
	}

	@Override
	public void setCrawlScheduler(CrawlScheduler crawlScheduler) {
		this.crawlScheduler = crawlScheduler;
	}

	@Override
	public ResultCache getResultCache() {
		return resultCache;
	}

	@Override
	public void setResultCache(ResultCache resultCache) {
		this.resultCache = resultCache;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public TaskBinder getTaskBinder() {
		return taskBinder;
	}

	@Override
	public void setTaskBinder(TaskBinder taskBinder) {
		this.taskBinder = taskBinder;
	}

	@Override
	public Throttle getThrottle() {
		return throttle;
	}

	@Override
	public void setThrottle(Throttle throttle) {
		this.throttle = throttle;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	@Override
	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	@Override
	public LinkRepo getLinkRepo() {
		return linkRepo;
	}

	@Override
	public void setLinkRepo(LinkRepo linkRepo) {
		this.linkRepo = linkRepo;
	}

	@Override
	public PageQueue getPageQueue() {
		return pageQueue;
	}

	@Override
	public void setPageQueue(PageQueue pageQueue) {
		this.pageQueue = pageQueue;
	}

	@Override
	public HttpClientCache getHttpClientCache() {
		return httpClientCache;
	}

	@Override
	public void setHttpClientCache(HttpClientCache httpClientCache) {
		this.httpClientCache = httpClientCache;
	}

	@Override
	public DataCollector getDataCollector() {
		return dataCollector;
	}

	@Override
	public void setDataCollector(DataCollector dataCollector) {
		this.dataCollector = dataCollector;
	}

	@Override
	public CrawlLimiter getCrawlLimiter() {
		return crawlLimiter;
	}

	@Override
	public void setCrawlLimiter(CrawlLimiter crawlLimiter) {
		this.crawlLimiter = crawlLimiter;
	}

	@Override
	public CrawlSettings getCrawlSettings() {
		return crawlSettings;
	}

	@Override
	public void setCrawlSettings(CrawlSettings crawlSettings) {
		this.crawlSettings = crawlSettings;
	}

	@Override
	public SchedulerRepo getSchedulerRepo() {
		return schedulerRepo;
	}

	@Override
	public void setSchedulerRepo(SchedulerRepo schedulerRepo) {
		this.schedulerRepo = schedulerRepo;
	}

	@Override
	public ResultRepo getResultRepo() {
		return resultRepo;
	}

	@Override
	public void setResultRepo(ResultRepo resultRepo) {
		this.resultRepo = resultRepo;
	}

	@Override
	public CookieJar getCookieJar() {
		return cookieJar;
	}

	@Override
	public void setCookieJar(CookieJar cookieJar) {
		this.cookieJar = cookieJar;
	}

	@Override
	public SessionStore getSessionStore() {
		return sessionStore;
	}

	@Override
	public void setSessionStore(SessionStore sessionStore) {
		this.sessionStore = sessionStore;
	}

	@Override
	public SiteRecordRepo getSiteRecordRepo() {
		return siteRecordRepo;
	}

	@Override
	public void setSiteRecordRepo(SiteRecordRepo siteRecordRepo) {
		this.siteRecordRepo = siteRecordRepo;
	}

	@Override
	public String getBatchId() {
		return batchId;
	}

	@Override
	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	@Override
	public Proxy getProxy() {
		return proxy;
	}

	@Override
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public CrawlSignal getCrawlSignal() {
		return crawlSignal;
	}

	@Override
	public void setCrawlSignal(CrawlSignal crawlSignal) {
		this.crawlSignal = crawlSignal;
	}

	@Override
	public TaskQueue getTaskQueue() {
		return taskQueue;
	}

	@Override
	public void setTaskQueue(TaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}

	@Override
	public CrawlStore getCrawlStore() {
		return crawlStore;
	}

	@Override
	public void setCrawlStore(CrawlStore crawlStore) {
		this.crawlStore = crawlStore;
	}

	@Override
	public TaskRepo getTaskRepo() {
		return taskRepo;
	}

	@Override
	public void setTaskRepo(TaskRepo taskRepo) {
		this.taskRepo = taskRepo;
	}

	@Override
	public UrlQueue getUrlQueue() {
		return urlQueue;
	}

	@Override
	public void setUrlQueue(UrlQueue urlQueue) {
		this.urlQueue = urlQueue;
	}

	@Override
	public ConfigRepo getConfigRepo() {
		return configRepo;
	}

	@Override
	public void setConfigRepo(ConfigRepo configRepo) {
		this.configRepo = configRepo;
	}

	@Override
	public BatchRepo getBatchRepo() {
		return batchRepo;
	}

	@Override
	public void setBatchRepo(BatchRepo batchRepo) {
		this.batchRepo = batchRepo;
	}

	@Override
	public PageParser getPageParser() {
		return pageParser;
	}

	@Override
	public void setPageParser(PageParser pageParser) {
		this.pageParser = pageParser;
	}

	@Override
	public RuleMatcher getRuleMatcher() {
		return ruleMatcher;
	}

	@Override
	public void setRuleMatcher(RuleMatcher ruleMatcher) {
		this.ruleMatcher = ruleMatcher;
	}

	@Override
	public DownloadService getDownloadService() {
		return downloadService;
	}

	@Override
	public void setDownloadService(DownloadService downloadService) {
		this.downloadService = downloadService;
	}

	@Override
	public SiteMonitor getSiteMonitor() {
		return siteMonitor;
	}

	@Override
	public void setSiteMonitor(SiteMonitor siteMonitor) {
		this.siteMonitor = siteMonitor;
	}

	@Override
	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	@Override
	public void setTaskTracker(TaskTracker taskTracker) {
		this.taskTracker = taskTracker;
	}

	@Override
	public DedupService getDedupService() {
		return dedupService;
	}

	@Override
	public void setDedupService(DedupService dedupService) {
		this.dedupService = dedupService;
	}

	@Override
	public RecordStore<TaskRecord> getTaskRecords() {
		return taskRecords;
	}

	@Override
	public void setTaskRecords(RecordStore<TaskRecord> taskRecords) {
		this.taskRecords = taskRecords;
	}

	@Override
	public RecordStore<UrlRecord> getUrlRecords() {
		return urlRecords;
	}

	@Override
	public void setUrlRecords(RecordStore<UrlRecord> urlRecords) {
		this.urlRecords = urlRecords;
	}

	@Override
	public FetchStats getFetchStats() {
		return fetchStats;
	}

	@Override
	public void setFetchStats(FetchStats fetchStats) {
		this.fetchStats = fetchStats;
	}

	@Override
	public UrlFilter getPrimaryFilter() {
		return primaryFilter;
	}

	@Override
	public void setPrimaryFilter(UrlFilter primaryFilter) {
		this.primaryFilter = primaryFilter;
	}

	@Override
	public UrlFilter getSecondaryFilter() {
		return secondaryFilter;
	}

	@Override
	public void setSecondaryFilter(UrlFilter secondaryFilter) {
		this.secondaryFilter = secondaryFilter;
	}

	@Override
	public CacheStore getCacheStore() {
		return cacheStore;
	}

	/**
	 * Replacing the store does not reach CookieCache, PageCache or LogStatCounter, which took the
	 * old store when they were built. getCacheClient uses the new store from its next call.
	 */
	@Override
	public void setCacheStore(CacheStore cacheStore) {
		this.cacheStore = cacheStore;
	}

	@Override
	public StatusReporter getStatusReporter() {
		return statusReporter;
	}

	@Override
	public void setStatusReporter(StatusReporter statusReporter) {
		this.statusReporter = statusReporter;
	}

	@Override
	public Notifier getNotifier() {
		return notifier;
	}

	@Override
	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public LogStatCounter getLogStatCounter() {
		return logStatCounter;
	}

	public void setLogStatCounter(LogStatCounter logStatCounter) {
		this.logStatCounter = logStatCounter;
	}

	@Override
	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public void setCacheManager(CacheManager cacheManager) {
		this.cacheManager = cacheManager;
	}

	@Override
	public StatusResolver getStatusResolver() {
		return statusResolver;
	}

	public void setStatusResolver(StatusResolver statusResolver) {
		this.statusResolver = statusResolver;
	}

	@Override
	public LiveLogService getLiveLogService() {
		return liveLogService;
	}

	public void setLiveLogService(LiveLogService liveLogService) {
		this.liveLogService = liveLogService;
	}

	@Override
	public CrawlLogRecorder getLogRecorder() {
		return logRecorder;
	}

	public void setLogRecorder(CrawlLogRecorder logRecorder) {
		this.logRecorder = logRecorder;
	}

	@Override
	public DataRulesDao getDataRulesDao() {
		return dataRulesDao;
	}

	public void setDataRulesDao(DataRulesDao dataRulesDao) {
		this.dataRulesDao = dataRulesDao;
	}

	@Override
	public DataRulesVerDao getRulesVerDao() {
		return rulesVerDao;
	}

	public void setRulesVerDao(DataRulesVerDao rulesVerDao) {
		this.rulesVerDao = rulesVerDao;
	}

	@Override
	public SiteConfigService getSiteConfigService() {
		return siteConfigService;
	}

	public void setSiteConfigService(SiteConfigService siteConfigService) {
		this.siteConfigService = siteConfigService;
	}

	@Override
	public FilterInterService getFilterInterService() {
		return filterInterService;
	}

	@Override
	public HttpFetcher getFetcher() {
		return fetcher;
	}

	public void setFetcher(HttpFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public TestRunner getTestRunner() {
		return testRunner;
	}

	public void setTestRunner(TestRunner testRunner) {
		this.testRunner = testRunner;
	}

	@Override
	public CrawlDataProvider getRequestBuilder() {
		return requestBuilder;
	}

	public void setRequestBuilder(CrawlDataProvider requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	@Override
	public GatewayFactory getGatewayFactory() {
		return gatewayFactory;
	}

	public void setGatewayFactory(GatewayFactory gatewayFactory) {
		this.gatewayFactory = gatewayFactory;
	}

	@Override
	public CookieService getCookieService() {
		return cookieService;
	}

	public void setCookieService(CookieService cookieService) {
		this.cookieService = cookieService;
	}

	@Override
	public Crawler getCrawler() {
		return crawler;
	}

	public void setCrawler(Crawler crawler) {
		this.crawler = crawler;
	}

	@Override
	public LoginHandler getLoginService() {
		return loginService;
	}

	public void setLoginService(LoginHandler loginService) {
		this.loginService = loginService;
	}

	@Override
	public PropertyStore getPropertyStore() {
		return propertyStore;
	}

	public void setPropertyStore(PropertyStore propertyStore) {
		this.propertyStore = propertyStore;
	}

	@Override
	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	@Override
	public RemoteServices getRemoteServices() {
		return remoteServices;
	}

	public void setRemoteServices(RemoteServices remoteServices) {
		this.remoteServices = remoteServices;
	}

	@Override
	public HttpSender getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpSender httpClient) {
		this.httpClient = httpClient;
	}

	@Override
	public UrlfetchPluginService getUrlFetchPluginService() {
		return urlFetchPluginService;
	}

	public void setUrlFetchPluginService(UrlfetchPluginService urlFetchPluginService) {
		this.urlFetchPluginService = urlFetchPluginService;
	}

	@Override
	public PluginFetcher getPluginFetcher() {
		return pluginFetcher;
	}

	public void setPluginFetcher(PluginFetcher pluginFetcher) {
		this.pluginFetcher = pluginFetcher;
	}

	@Override
	public RuleService getRuleService() {
		return ruleService;
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	@Override
	public PaginationService getPaginationService() {
		return paginationService;
	}

	public void setPaginationService(PaginationService paginationService) {
		this.paginationService = paginationService;
	}

	/**
	 * Comes from CrawlerConfig.getInstance(), not from this context's settings.
	 */
	@Override
	public CrawlerConfig getConfig() {
		return CrawlerConfig.getInstance();
	}

	@Override
	public int getTimeout() {
		return getConfig().getTimeout();
	}

	@Override
	public int getConnectTimeout() {
		return getConfig().getTimeout();
	}

	@Override
	public int getReadTimeout() {
		return getConfig().getTimeout();
	}

	/**
	 * Null when system.baseUrl is missing from the settings.
	 */
	@Override
	public String getBaseUrl() {
		return settings.getProperty("system.baseUrl");
	}

	@Override
	public String getAppUrl() {
		return settings.getProperty("system.appUrl");
	}

	@Override
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	@Override
	public CrawlExceptionDao getExceptionDao() {
		return exceptionDao;
	}

	public void setExceptionDao(CrawlExceptionDao exceptionDao) {
		this.exceptionDao = exceptionDao;
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	@Override
	public DeployRuleRepo getDeployRuleRepo() {
		return deployRuleRepo;
	}

	public void setDeployRuleRepo(DeployRuleRepo deployRuleRepo) {
		this.deployRuleRepo = deployRuleRepo;
	}

	@Override
	public DeployDataDao getDeployDataDao() {
		return deployDataDao;
	}

	public void setDeployDataDao(DeployDataDao deployDataDao) {
		this.deployDataDao = deployDataDao;
	}

	/**
	 * Always the same instance, with no setter, so the deploy queue that AppConfig sets on it
	 * stays in place.
	 */
	@Override
	public TaskManager getTaskManager() {
		return taskManager;
	}

	@Override
	public PluginConfigApi getPluginConfigDao() {
		return pluginConfigDao;
	}

	public void setPluginConfigDao(PluginConfigApi pluginConfigDao) {
		this.pluginConfigDao = pluginConfigDao;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void setPluginManager(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	@Override
	public SaverPool getFileDownloadStatusSaverPool() {
		return fileDownloadStatusSaverPool;
	}

	public void setFileDownloadStatusSaverPool(SaverPool fileDownloadStatusSaverPool) {
		this.fileDownloadStatusSaverPool = fileDownloadStatusSaverPool;
	}

	@Override
	public SaverPool getRetryStatusSaverPool() {
		return retryStatusSaverPool;
	}

	public void setRetryStatusSaverPool(SaverPool retryStatusSaverPool) {
		this.retryStatusSaverPool = retryStatusSaverPool;
	}

	@Override
	public ConfigValueService getConfigValueService() {
		return configValueService;
	}

	public void setConfigValueService(ConfigValueService configValueService) {
		this.configValueService = configValueService;
	}

	@Override
	public PluginHostService getPluginHostService() {
		return pluginHostService;
	}

	public void setPluginHostService(PluginHostService pluginHostService) {
		this.pluginHostService = pluginHostService;
	}

	@Override
	public FileSaveRunner getFileSaveRunner() {
		return fileSaveRunner;
	}

	public void setFileSaveRunner(FileSaveRunner fileSaveRunner) {
		this.fileSaveRunner = fileSaveRunner;
	}
}
