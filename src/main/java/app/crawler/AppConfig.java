package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The program's start: reads the settings file crawler.properties, makes the
 * stores and the services and joins them into one context.
 */
public class AppConfig {

	/**
	 * The leading slash makes getResourceAsStream look from the classpath root, not from the
	 * app/crawler package.
	 */
	public static final String SETTINGS = "/crawler.properties";

	private static AppConfig instance;

	private final Properties settings = new Properties();

	private final CrawlContextImpl context;

	private final Map<String, Object> remoteApis = new HashMap<String, Object>();

	private final Map<String, Object> services = new HashMap<String, Object>();

	/**
	 * Built on the first call, with the JVM's system properties as overrides. Synchronized so that
	 * two first calls on different threads still make only one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig(System.getProperties());
		}
		return instance;
	}

	/**
	 * @param overrides
	 *            values that replace the settings file's of the same name
	 */
	AppConfig(Properties overrides) {
		InputStream in = AppConfig.class.getResourceAsStream(SETTINGS);
		try {
			settings.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + SETTINGS, e);
		}
		// Only keys already present in the settings file can be overridden. Other system
		// properties are ignored, so a new setting must first be added to the file.
		for (String key : settings.stringPropertyNames()) {
			if (overrides.getProperty(key) != null) {
				settings.setProperty(key, overrides.getProperty(key));
			}
		}
		// The stores go in first because CacheManager and LogStatCounter below read
		// getCacheStore() while they are built. Moving them later would hand those objects a null
		// store.
		context = new CrawlContextImpl(settings);
		CacheStore cacheStore = newCacheStore();
		// The same cache store is passed as both the cache store and the request store.
		context.initStores(new DataStore(), cacheStore, cacheStore);
		context.setCrawlSettings(new CrawlSettings(settings.getProperty("crawl.dateFormat")));
		context.setCacheManager(new CacheManager(context));
		LogStatCounter counter = new LogStatCounter(context.getCacheStore());
		context.setLogStatCounter(counter);
		context.setProgressReporter(counter);
		// crawl.staleMinutes must be present and numeric, with surrounding spaces allowed. A
		// missing key throws NullPointerException and a non-number throws NumberFormatException,
		// so startup fails.
		context.setStatusResolver(new StatusResolver(context, Integer.parseInt(settings.getProperty("crawl.staleMinutes").trim())));
		// One recorder serves three roles: log recorder, log service and crawl logger.
		CrawlLogRecorder logRecorder = new CrawlLogRecorder(context);
		context.setLogRecorder(logRecorder);
		context.setLogService(logRecorder);
		context.setCrawlLogger(logRecorder);
		context.setCrawlLogDao(new CrawlDataLogStore(context));
		context.setLiveLogService(new SpiderLogService(context));
		services.put("crawlLog", new CrawlLogService(context));
		services.put("consoleLog", new ConsoleLogService(context));
		context.setDataRulesDao(new DataRulesService(context));
		context.setRulesVerDao(new DataRulesVerDaoImpl(context));
		context.setSiteService(new SiteTableDaoImpl(context));
		context.setHttpRequestService(new HttpRequestStore(context));
		context.setSiteConfigService(new SiteConfigService(context));
		context.getServiceHolder().setRulesDao(new CrawlRulesServiceImpl(context));
		context.getServiceHolder().setSiteAdminService(new SiteServiceImpl(context));
		context.getServiceHolder().setHttpRequestAdminService(new HttpRequestAdminServiceImpl(context));
		services.put("crawlRules", new CrawlRulesService(context));
		// This UI service is the very object the context holds as its rules-version DAO, not a
		// second instance.
		services.put("crawlDataRules", context.getRulesVerDao());
		services.put("siteTask", new SiteTaskService(context));
		services.put("deployRule", new DeployRuleService(context));
		context.setSessionStore(new MemberSessionStore());
		context.setDedupService(new UniqueRegistry());
		context.setPropertyStore(new PropertyStore(settings));
		context.setSystemConfig(new SystemConfig(null));
		context.setRemoteServices(new RemoteServices(new RefusingAuthService()));
		context.setLoginService(new LoginHandler(context));
		context.setHttpClient(new HttpClient(context.getProxy()));
		context.setFetcher(new HttpFetchService(context));
		context.setUrlFetchPluginService(new UrlfetchPluginService(context));
		context.setPluginFetcher(new PluginFetcher(context));
		context.setRequestBuilder(new SiteCrawlDataProvider(context));
		context.setRuleService(new RuleService(context));
		context.setCookieService(new CookieCrawler(context));
		context.setCrawler(new CrawlRunner(context));
		context.setGatewayFactory(new GatewayFactory(context));
		context.setTestRunner(new CrawlExecutor(context));
		context.setPaginationService(new PaginationService());
		context.setCrawlUrlApi(new CrawlUrlService(context));
		context.setCrawlDataDao(new CrawlDataServiceImpl(context));
		context.setExceptionDao(new CrawlExceptionStore(context));
		context.setUrlCheckService(new UrlCheckStore());
		context.setCrawlTaskSender(new GatewayTaskSender(context));
		// One worker acts as request queue, crawl queue, URL queue and task repo.
		CrawlWorker worker = new CrawlWorker(context);
		context.setRequestQueue(worker);
		context.setCrawlQueue(worker);
		context.setUrlQueue(worker);
		context.setTaskRepo(worker);
		CrawlDataHandler dataHandler = new CrawlDataHandler(context);
		context.setTaskQueue(dataHandler);
		// The worker starts here, during construction, while the context is still being filled in
		// by the lines below.
		worker.start(dataHandler);
		// Keys are the codes used in /_ah/remote/<code>, as looked up by getRemoteApi.
		remoteApis.put("API111", new CrawlDataCallback(context));
		services.put("crawlUrl", context.getCrawlUrlApi());
		services.put("crawlUrlAdmin", new CrawlUrlServiceImpl(context));
		services.put("crawlData", context.getCrawlDataDao());
		services.put("crawlException", new CrawlExceptionServiceImpl(context));
		DeployStore deployStore = new DeployStore(context);
		context.setDeployRuleRepo(deployStore);
		context.setDeployDataDao(deployStore);
		context.setDeployService(new DeployServiceImpl(context));
		// Needs the worker made above. The deploy queue is held by the task manager, not set on
		// the context directly.
		context.getTaskManager().setDeployQueue(new DeployQueue(context, worker));
		services.put("deploy", context.getDeployService());
		context.setPluginDao(new PluginServiceImpl(context));
		context.setPluginConfigDao(new PluginConfigService(context));
		context.setPluginManager(new PluginManager(context, settings.getProperty("plugin.root")));
		context.setFileSaveRunner(new FileSaveRunner(context));
		context.setFileDownloadStatusSaverPool(new SaverPool(context, FileDownloadStatusSaver.class));
		context.setRetryStatusSaverPool(new SaverPool(context, FileDownloadStatusListener.class));
		context.setDownloadService(new DownloadService(context));
		context.setConfigValueService(new ConfigValueService());
		context.setPluginHostService(new PluginHostService());
		services.put("plugin", context.getPluginDao());
		services.put("pluginConfig", context.getPluginConfigDao());
		ServiceHolder holder = context.getServiceHolder();
		holder.setProperties(settings);
		holder.setKeyValueStore(context.getCacheStore());
		holder.setPoolManager(new PoolManager());
		holder.setRepository(new SpiderRepository(context));
		context.setBotService(new BotPoolServiceImpl(context));
		services.put("spider", new SpiderService(context));
		// One SpiderInfo answers two API codes.
		SpiderInfo spiderInfo = new SpiderInfo(context, settings);
		remoteApis.put("API130", spiderInfo);
		remoteApis.put("API202", spiderInfo);
		remoteApis.put("API201", new CrawlDataApiImpl(context));
		// This is the same object the context returns from getRequestBuilder.
		remoteApis.put("API110", context.getRequestBuilder());
	}

	/**
	 * The "redis" store gets every setting as a plain string map. Any other value, and a missing
	 * key, fall back to MemoryCache.getInstance().
	 */
	private CacheStore newCacheStore() {
		if ("redis".equals(settings.getProperty("system.cache.type"))) {
			Map<String, String> map = new HashMap<String, String>();
			for (String key : settings.stringPropertyNames()) {
				map.put(key, settings.getProperty(key));
			}
			return new RedisCache(map);
		}
		return MemoryCache.getInstance();
	}

	public CrawlContext getCrawlContext() {
		return context;
	}

	/**
	 * @return the object that answers the remote API of that code
	 *         (/_ah/remote/&lt;code&gt;), or null
	 */
	public Object getRemoteApi(String code) {
		return remoteApis.get(code);
	}

	/**
	 * @return the UI service registered under that name (/service/&lt;name&gt;/...), or null
	 */
	public Object getService(String name) {
		return services.get(name);
	}
}
