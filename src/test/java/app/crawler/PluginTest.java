package app.crawler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import com.evsaro.crawler.model.Crawler_PluginTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.FileSavePlugin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The plugin registry, the per-site plugin settings and saving a page's files
 * through a file-save plugin, with a plugin jar the test builds: it copies the
 * file at the URL it is given into the folder of its setting save.dir.
 */
public class PluginTest {

	/**
	 * Served at /img/a.png; the save test compares the saved file with these bytes.
	 */
	private static final byte[] IMAGE = { 1, 2, 3 };

	/**
	 * Compiled by buildPluginJar. The plugin saves the file at bo's URL as save.dir/sub/name and
	 * returns save.url + sub + "/" + name. For example, ".../img/a.png" with sub "sub" and
	 * save.url "/files/" gives "/files/sub/a.png". Files.copy without options throws if the target
	 * exists, so a name can be saved only once per root. When the copy fails, the plugin records
	 * the exception and returns the URL unchanged.
	 */
	private static final String PLUGIN = "package testplugin;\n"
			+ "import com.evsaro.plugin.FileSavePlugin;\n"
			+ "import com.evsaro.plugin.bo.FileSavePluginBo;\n"
			+ "import java.io.*;\n"
			+ "public class SaverPlugin implements FileSavePlugin {\n"
			+ "  public String execute(FileSavePluginBo bo) {\n"
			+ "    FileDownloadStatusBo status = new FileDownloadStatusBo();\n"
			+ "    String name = bo.getUrl().substring(bo.getUrl().lastIndexOf('/') + 1);\n"
			+ "    String sub = bo.getSettings().get(\"file.save.sub.dir\");\n"
			+ "    try (InputStream in = new java.net.URL(bo.getUrl()).openStream()) {\n"
			+ "      File target = new File(new File(bo.getSettings().get(\"save.dir\"), sub), name);\n"
			+ "      target.getParentFile().mkdirs();\n"
			+ "      java.nio.file.Files.copy(in, target.toPath());\n"
			+ "      status.setTargetFile(target.getPath());\n"
			+ "      status.setPercentage(100);\n"
			+ "      bo.getStatusService().save(status);\n"
			+ "      return bo.getSettings().get(\"save.url\") + sub + \"/\" + name;\n"
			+ "    } catch (IOException e) {\n"
			+ "      status.setE(e);\n"
			+ "      bo.getStatusService().save(status);\n"
			+ "      return bo.getUrl();\n"
			+ "    }\n"
			+ "  }\n"
			+ "}\n";

	/** The URL-fetch plugin: it answers every URL with a page naming its setting save.url. */
	private static final String FETCHER = "package testplugin;\n"
			+ "import com.evsaro.plugin.UrlFetchPlugin;\n"
			+ "import com.evsaro.plugin.bo.UrlFetchPluginBo;\n"
			+ "import java.util.*;\n"
			+ "public class FetchPlugin implements UrlFetchPlugin {\n"
			+ "  public Map<String, String> execute(UrlFetchPluginBo bo) {\n"
			+ "    Map<String, String> page = new HashMap<String, String>();\n"
			+ "    page.put(\"content\", \"<p>fetched by plugin \" + bo.getParams().get(\"save.url\") + \"</p>\");\n"
			+ "    page.put(\"url\", bo.getUrl());\n"
			+ "    page.put(\"statusCode\", \"200\");\n"
			+ "    return page;\n"
			+ "  }\n"
			+ "}\n";

	private static File root;
	private static HttpServer server;
	private static String base;
	/**
	 * Counts requests for any path the server does not serve. The retry test expects exactly 4, so
	 * no other test may request such a path.
	 */
	private static final AtomicInteger missingHits = new AtomicInteger();
	private static CrawlContext context;

	@BeforeClass
	public static void setUp() throws Exception {
		root = Files.createTempDirectory("plugintest").toFile();
		// Every buildPluginJar call rewrites build/saver.jar, so each jar is taken as bytes before
		// the next call. "saver" and "other" share these bytes, and "broken" names a main class
		// that no jar contains.
		byte[] jar = buildPluginJar(new File(root, "build"), "testplugin.SaverPlugin");
		addPlugin("saver", jar, "saver", "3", "filesave");
		addPlugin("js", buildPluginJar(new File(root, "build"), "testplugin.FetchPlugin"), "js", "1",
				PluginLabel.javascript.name());
		addPlugin("other", jar, "other", "3", "filesave");
		addPlugin("broken", buildPluginJar(new File(root, "build"), "testplugin.Missing"), "broken", "3", "filesave");
		// This folder has no config.xml, and the registry test expects it not to be listed.
		new File(root, "plugin/empty").mkdirs();

		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = path.equals("/img/a.png") ? IMAGE
						: path.equals("/page.html") ? "<p><img src=\"img/a.png\"></p>".getBytes("UTF-8") : null;
				if (body == null) {
					missingHits.incrementAndGet();
				}
				// A length of -1 tells HttpServer there is no body, so a 404 goes out empty.
				ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
				if (body != null) {
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		// This is set before AppConfig is built. DB_CLOSE_DELAY=-1 keeps the in-memory H2 database
		// while the JVM runs, and its own name keeps it apart from SitesTest's.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:plugintest;DB_CLOSE_DELAY=-1");
		Properties props = new Properties();
		props.setProperty("plugin.root", root.getPath());
		// The retry test counts on this value: one first try plus a retry for each count 0, 1 and
		// 2 makes 4 requests for the missing file.
		props.setProperty("crawl.pageCount", "2");
		context = new AppConfig(props).getCrawlContext();
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
	}

	@Test
	public void installsListsReadsDeletesAndRescansPlugins() throws Exception {
		PluginDao dao = context.getPluginDao();
		PluginInfo other = info("other");
		assertEquals(-1, names(dao.listPluginInfos()).indexOf("empty"));
		// Paths read "/plugin/<folder>/"; install drops the leading slash to find the jar under
		// root.
		assertEquals("/plugin/other/", other.getPath());
		assertEquals("3", other.getType());

		Crawler_PluginTable installed = install(other);
		assertTrue(idsOf(dao.listPlugins()).contains(installed.getId()));
		Crawler_PluginTable read = dao.getPlugin(installed.getId());
		assertEquals("testplugin.SaverPlugin", read.getMainclass());
		assertArrayEquals(new String[] { "/plugin/other/saver.jar" }, read.getLibs());
		assertTrue(read.getProperties().getValue().contains("save.url=/files/"));
		// An installed plugin leaves the list of plugins to install and comes back once it is
		// deleted.
		assertEquals(-1, names(dao.listPluginInfos()).indexOf("other"));

		dao.deletePlugin(installed.getId());
		assertNull(dao.getPlugin(installed.getId()));
		assertTrue(names(dao.listPluginInfos()).contains("other"));
	}

	@Test
	public void keepsPerSitePluginSettings() {
		PluginDao dao = context.getPluginDao();
		PluginConfigApi configs = context.getPluginConfigDao();
		Long id = dao.createCrawlTask(7L);
		// Asking again for the same site returns the same configuration id.
		assertEquals(id, dao.createCrawlTask(7L));
		Crawler_PluginConfigTable config = configs.findConfig(id);
		assertEquals(Long.valueOf(7), config.getSiteId());
		assertEquals("1", config.getType());
		assertTrue(dao.stopCrawlTask(id));

		configs.bindSite(id, 8L);
		assertEquals(id, configs.findConfigByLabel(8L, PluginLabel.javascript.name(), "1").getId());
		// bindSite moves the configuration, so site 7 no longer finds it.
		assertNull(configs.findConfigByLabel(7L, PluginLabel.javascript.name(), "1"));

		// The configuration starts with the jar's plugin properties; updateConfig changes what
		// getPluginDetail then reads.
		assertEquals("/files/", dao.getPluginDetail(id).getProperties().get("save.url"));
		config.setProperties(new Text("save.url=/new/"));
		configs.updateConfig(config);
		assertEquals("/new/", dao.getPluginDetail(id).getProperties().get("save.url"));
		assertArrayEquals(new String[] { "/plugin/js/saver.jar" }, configs.findConfig(id).getPluginLibs());
	}

	@Test
	public void savesAPagesFilesThroughItsFileSavePlugin() throws Exception {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setUrl(base + "/page.html");
		site = context.getDataStore().insert(site);
		Long verId = context.getRulesVerDao().getOrCreateDefault(site.getId()).getId();
		Crawler_DataRulesTable rule = new Crawler_DataRulesTable();
		rule.setRulesVerId(verId);
		rule.setName("body");
		rule.setSearchMode("csspath");
		rule.setSelectExpress("p");
		rule.setSelectType("html");
		rule.setIsDownload("true");
		// This takes a plugin configuration id, not a plugin id.
		rule.setFileSavePluginId(fileSaveConfig("saver", site.getId()));
		// Group 1 is the link as the page has it, "img/a.png". It is resolved against the page URL
		// to base + "/img/a.png", which the status keeps as the original file.
		rule.setFileSavePluginRegex("<img src=\"([^\"]+)\"");
		rule.setFileSaveSubDir("sub");
		context.getDataStore().insert(rule);
		String text = new CrawlRulesService(context).crawlTest(null, site.getId(), verId, base + "/page.html", null);

		// crawlTest answers JSON, so the quotes around the saved link come back escaped as \".
		assertTrue(text, text.contains("\\\"/files/sub/a.png\\\""));
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(root, "saved/sub/a.png").toPath()));
		// RuleParser runs the rules on the program's context, AppConfig.getInstance()
		CrawlContext program = AppConfig.getInstance().getCrawlContext();
		Crawler_FileDownloadStatusTable status = statusOf(program, site.getId());
		assertEquals(Integer.valueOf(1), status.getStatus());
		assertEquals(base + "/img/a.png", status.getOriginalFile());
		// Counted under the FILES category, with the site id as a string key.
		assertEquals(Integer.valueOf(1), program.getLogStatCounter().getCount(DataCategory.FILES.name(), "" + site.getId()));
	}

	/**
	 * Sites made as /cron makes them with isJs fetch their pages through the javascript plugin's class, from its
	 * jar, each with its own configuration's settings, also after an update that sends back the answered pluginId.
	 */
	@Test
	public void aJavaScriptSiteFetchesThroughItsUrlFetchPlugin() {
		CrawlRulesDao rules = context.getServiceHolder().getRulesDao();
		// Two sites made the same way each get their own plugin configuration. Only the second
		// one's save.url is changed, so each page shows which configuration fetched it.
		Map<String, String> made = rules.createSite(jsJob(null, null, null), new TransferRecord());
		Map<String, String> other = rules.createSite(jsJob(null, null, null), new TransferRecord());
		Crawler_PluginConfigTable config = context.getPluginConfigDao().findConfig(Long.valueOf(other.get("pluginId")));
		config.setProperties(new Text("save.url=/other/"));
		context.getPluginConfigDao().updateConfig(config);
		// The update sends back the pluginId that createSite answered; the first site must still
		// fetch with /files/ afterwards.
		rules.updateSite(jsJob(Long.valueOf(made.get("siteId")), Long.valueOf(made.get("rulesVerId")),
				Long.valueOf(made.get("pluginId"))), new TransferRecord());

		String text = jsCrawlTest(made);
		assertTrue(text, text.contains("fetched by plugin /files/"));
		text = jsCrawlTest(other);
		assertTrue(text, text.contains("fetched by plugin /other/"));
	}

	private static JobRecord jsJob(Long siteId, Long rulesVerId, Long pluginId) {
		return new JobRecord(base + "/js.html", siteId, rulesVerId, "[{\"name\":\"body\",\"selectExpress\":\"p\"}]",
				null, "*", "08:00", true, pluginId, null, null, null, false, 0);
	}

	private static String jsCrawlTest(Map<String, String> made) {
		return new CrawlRulesService(context).crawlTest(null, Long.valueOf(made.get("siteId")),
				Long.valueOf(made.get("rulesVerId")), base + "/js.html", null);
	}

	@Test
	public void retriesAFailedDownloadThenGivesUp() throws Exception {
		// No other test uses site 22, so statusOf finds this download's row alone.
		Long configId = fileSaveConfig("saver", 22L);
		String saved = context.getFileSaveRunner().runPlugin(context.getPluginDao().getPluginDetail(configId),
				"<img src=\"/gone.png\">", "<img src=\"([^\"]+)\"", base + "/", "sub", 22L, configId);

		// The plugin fails and the link comes back made absolute: "/gone.png" on base + "/" gives
		// base + "/gone.png".
		assertEquals("<img src=\"" + base + "/gone.png\">", saved);
		// the first try, then one try again for each retry count 0 .. crawl.pageCount
		for (int i = 0; i < 100 && missingHits.get() < 4; i++) {
			Thread.sleep(50);
		}
		// Waits longer so that a fifth try, if one came, would fail the exact count.
		Thread.sleep(300);
		assertEquals(4, missingHits.get());
		assertEquals(Integer.valueOf(-1), statusOf(context, 22L).getStatus());
	}

	/** A file-save plugin whose class is not in its jar leaves the page's links as they are. */
	@Test
	public void keepsThePageWhenTheFileSavePluginClassIsMissing() throws Exception {
		Long configId = fileSaveConfig("broken", 24L);
		String page = "<img src=\"/img/a.png\">";
		// Unlike a failed download, a plugin class that cannot be loaded leaves even relative
		// links as they are.
		assertEquals(page, context.getFileSaveRunner().runPlugin(context.getPluginDao().getPluginDetail(configId), page,
				"<img src=\"([^\"]+)\"", base + "/", "sub", 24L, configId));
	}

	/** A plugin whose config.xml names no platforms is listed, with none. */
	@Test
	public void listsAPluginThatNamesNoPlatforms() throws Exception {
		File folder = new File(root, "plugin/bare");
		folder.mkdirs();
		// This config.xml has no label, order or platforms; the listing must still give an empty
		// array, not null.
		Files.write(new File(folder, "config.xml").toPath(),
				"<plugin><name>bare</name><file>saver.jar</file><type>3</type></plugin>".getBytes("UTF-8"));
		assertEquals(0, info("bare").getPlatform().length);
	}

	/**
	 * Compiles both plugin sources into dir and packs them with a manifest whose Main-Class picks
	 * the plugin, plus a plugin properties entry holding save.dir and save.url.
	 */
	private static byte[] buildPluginJar(File dir, String mainClass) throws Exception {
		File src = new File(dir, "testplugin/SaverPlugin.java");
		File fetcher = new File(dir, "testplugin/FetchPlugin.java");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), PLUGIN.getBytes("UTF-8"));
		Files.write(fetcher.toPath(), FETCHER.getBytes("UTF-8"));
		// The classpath entry holding FileSavePlugin, a jar or a folder, is the compile classpath
		// for the plugin sources.
		String api = new File(FileSavePlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// getSystemJavaCompiler is null without a JDK; run returns 0 only on success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", api, src.getPath(), fetcher.getPath()));

		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
		File jar = new File(dir, "saver.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
		for (String name : new String[] { "SaverPlugin", "FetchPlugin" }) {
			out.putNextEntry(new JarEntry("testplugin/" + name + ".class"));
			out.write(Files.readAllBytes(new File(dir, "testplugin/" + name + ".class").toPath()));
		}
		out.putNextEntry(new JarEntry(PluginManager.PLUGIN_PROPERTIES));
		// A .properties file reads a backslash as an escape, so the folder is written with forward
		// slashes.
		out.write(("save.dir=" + new File(root, "saved").getPath().replace('\\', '/') + "\nsave.url=/files/\n")
				.getBytes("UTF-8"));
		out.close();
		return Files.readAllBytes(jar.toPath());
	}

	/**
	 * The jar is always named saver.jar, so a plugin's libs read "/plugin/<folder>/saver.jar".
	 */
	private static void addPlugin(String dir, byte[] jar, String name, String type, String label) throws IOException {
		File folder = new File(root, "plugin/" + dir);
		folder.mkdirs();
		Files.write(new File(folder, "saver.jar").toPath(), jar);
		String xml = "<plugin><name>" + name + "</name><file>saver.jar</file><type>" + type + "</type><label>"
				+ label + "</label><order>1</order><platforms><platform>java</platform></platforms></plugin>";
		OutputStream out = new FileOutputStream(new File(folder, "config.xml"));
		out.write(xml.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Returns null when no listed plugin has that name.
	 */
	private static PluginInfo info(String name) {
		for (PluginInfo p : context.getPluginDao().listPluginInfos()) {
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	private static Crawler_PluginTable install(PluginInfo p) throws Exception {
		PluginManager manager = context.getPluginManager();
		// "/plugin/other/" and "saver.jar" give "plugin/other/saver.jar", relative to root.
		String jar = p.getPath().substring(1) + p.getFileName();
		return manager.install(manager, p.getPath(), jar, Files.readAllBytes(new File(root, jar).toPath()), true,
				p.getName(), p.getType(), p.getPlatform(), p.getLabel(), p.getOrder());
	}

	/**
	 * @return a configuration of the file-save plugin of that name for the site
	 */
	private static synchronized Long fileSaveConfig(String name, Long siteId) throws Exception {
		// Reuses an installed plugin of that name, the last one listed if several, and installs it
		// otherwise. Each call makes a new configuration named name_siteId, carrying the plugin's
		// stored properties.
		Crawler_PluginTable plugin = null;
		for (Crawler_PluginTable t : context.getPluginDao().listPlugins()) {
			if (name.equals(t.getName())) {
				plugin = t;
			}
		}
		if (plugin == null) {
			plugin = install(info(name));
		}
		PluginConfigInfo pi = new PluginConfigInfo();
		pi.setName(name + "_" + siteId);
		pi.setSiteId(siteId);
		pi.setPluginId(plugin.getId());
		pi.setPluginUrl(plugin.getFilename());
		pi.setProperties(context.getPluginDao().getPlugin(plugin.getId()).getProperties().getValue());
		return context.getPluginConfigDao().createFromPlugin(pi);
	}

	/**
	 * Takes the context because the save test reads the program's context. Exactly one status row
	 * per site is required.
	 */
	private static Crawler_FileDownloadStatusTable statusOf(CrawlContext context, Long siteId) {
		List<Crawler_FileDownloadStatusTable> list = context.getDataStore().query(
				"select from " + Crawler_FileDownloadStatusTable.class.getName() + " where siteId == p parameters Long p",
				siteId);
		assertEquals(1, list.size());
		return list.get(0);
	}

	private static List<String> names(List<PluginInfo> infos) {
		List<String> names = new ArrayList<String>();
		for (PluginInfo p : infos) {
			names.add(p.getName());
		}
		return names;
	}

	private static List<Long> idsOf(List<Crawler_PluginTable> plugins) {
		List<Long> ids = new ArrayList<Long>();
		for (Crawler_PluginTable t : plugins) {
			ids.add(t.getId());
		}
		return ids;
	}
}
