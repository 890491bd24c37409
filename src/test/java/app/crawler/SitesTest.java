package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.web.jsonrpc.bo.CrawlRulesBo;

/**
 * Sites, their rules and the HTTP request profiles, through the servlets and
 * the UI services as AppConfig joins them.
 */
public class SitesTest {

	private static AppConfig config;

	private static CrawlContext context;

	@BeforeClass
	public static void start() {
		// Its own in-memory database, kept alive between connections by DB_CLOSE_DELAY=-1, and set
		// before AppConfig is built.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:sitestest;DB_CLOSE_DELAY=-1");
		config = new AppConfig(new Properties());
		context = config.getCrawlContext();
	}

	@Test
	public void cronJobCreatesAndUpdatesASite() throws Exception {
		CronJobServlet cron = new CronJobServlet();
		Map<String, String> created = map(call(cron, "POST", null, null, "url", "http://127.0.0.1:1/news/", "rulesJson",
				"[{\"name\":\"title\",\"selectExpress\":\"h1\"}]", "cronDate", "*", "cronTime", "08:00", "charset", "GBK",
				"headers", "Referer: http://127.0.0.1:1/", "deployName", "HTTP", "deployUrl", "http://127.0.0.1:1/in"));
		// "1" is the success code; the answered siteId and rulesVerId feed the update.
		assertEquals("1", created.get("code"));
		String siteId = created.get("siteId");
		String verId = created.get("rulesVerId");

		// Passing siteId and rulesVerId updates in place: isNew is "false", the version id stays,
		// and the charset, headers, time and rule list are replaced.
		Map<String, String> updated = map(call(cron, "POST", null, null, "url", "http://127.0.0.1:1/news/2", "siteId", siteId,
				"rulesVerId", verId, "rulesJson", "[{\"name\":\"title\",\"selectExpress\":\"h2\"},{\"name\":\"body\",\"selectExpress\":\"p\"}]",
				"charset", "UTF-8", "headers", "Referer: http://127.0.0.1:1/2", "cronDate", "*", "cronTime", "09:00"));
		assertEquals("1", updated.get("code"));
		assertEquals("false", updated.get("isNew"));
		assertEquals(verId, updated.get("rulesVerId"));

		Map<String, Object> collector = new JsonUtil<Map<String, Object>>() {
		}.fromJson(call(new RuleQueryServlet(), "GET", null, null, "siteId", siteId));
		assertEquals("UTF-8", collector.get("charset"));
		assertEquals("Referer: http://127.0.0.1:1/2", collector.get("headers"));
		assertEquals("09:00", collector.get("cronTime"));
		assertEquals(2, ((List<?>) collector.get("rules")).size());
		assertTrue(collector.get("rules").toString().contains("h2"));

		// The deploy target is looked up in AppConfig.getInstance()'s context, where /cron stored
		// it. siteId is joined into the query as text.
		CrawlContext served = AppConfig.getInstance().getCrawlContext();
		List<Crawler_DeployTable> targets = served.getDataStore().query(
				"select from " + Crawler_DeployTable.class.getName() + " where siteId == " + siteId);
		assertEquals("http://127.0.0.1:1/in", targets.get(0).getUrl());
		// A JSON-RPC call of siteTask's query with args 0 and the site id; the answer must show
		// the updated URL.
		String site = call(new ServiceServlet(), "POST", "/siteTask", "{\"method\":\"query\",\"args\":[0," + siteId + "]}");
		assertTrue(site, site.contains("news/2"));
	}

	/** empty number fields of /cron are left unset; a changed request profile reaches the site's crawl request. */
	@Test
	public void cronJobEmptyFieldsAndRequestChanges() throws Exception {
		CronJobServlet cron = new CronJobServlet();
		// Empty strings for the number fields must not fail the request.
		Map<String, String> created = map(call(cron, "POST", null, null, "url", "http://127.0.0.1:1/empty/", "cronDate", "*",
				"cronTime", "08:00", "charset", "GBK", "headers", "X-T: one", "maxSize", "", "autoInterval", "true", "interval",
				"", "intervalMin", "", "intervalMax", ""));
		assertEquals("1", created.get("code"));
		CrawlContext served = AppConfig.getInstance().getCrawlContext();
		Long siteId = Long.valueOf(created.get("siteId"));
		assertEquals("GBK", served.getRuleService().buildRequest(siteId, null).getSession().getEncoding());
		// Changing the site's request profile directly changes the encoding of the next built
		// request.
		served.getHttpRequestService().updateRequest(served.getSiteService().requireSite(siteId).getHttpRequestId(), "UTF-8", "X-T: two");
		assertEquals("UTF-8", served.getRuleService().buildRequest(siteId, null).getSession().getEncoding());

		// An update through /cron with a new charset reaches the same request profile.
		call(cron, "POST", null, null, "url", "http://127.0.0.1:1/empty/", "siteId", created.get("siteId"), "rulesVerId",
				created.get("rulesVerId"), "cronDate", "*", "cronTime", "08:00", "charset", "ISO-8859-1", "headers", "X-T: three");
		assertEquals("ISO-8859-1", served.getRuleService().buildRequest(siteId, null).getSession().getEncoding());
	}

	@Test
	public void rulesOfASiteVersion() {
		CrawlRulesService rules = (CrawlRulesService) config.getService("crawlRules");
		Long siteId = createSite("rules", "http://127.0.0.1:1/r");
		Long ver = context.getRulesVerDao().getOrCreateDefault(siteId).getId();
		// An empty import is refused.
		assertFalse(rules.importRules(null, siteId, ver, ""));
		assertTrue(rules.importRules(null, siteId, ver, "[{\"name\":\"a\",\"selectExpress\":\"h1\"},{\"name\":\"b\"}]"));
		assertEquals(rules.query(null, siteId, ver), rules.exportRules(null, siteId, ver));
		assertEquals(2, rules(rules.query(null, siteId, ver)).size());

		// Names are unique per version: a second "c" throws with the isExist.name message,
		// whatever its selector.
		Long id = rules.create(bo(siteId, ver, null, "c", "div"));
		try {
			rules.create(bo(siteId, ver, null, "c", "span"));
			fail();
		} catch (CrawlRulesException e) {
			assertEquals(Messages.get("isExist.name"), e.getMessage());
		}
		assertTrue(rules.update(bo(siteId, ver, id, "c2", "span")));
		List<Crawler_DataRulesTable> list = rules(rules.query(null, siteId, ver));
		// Order "1" puts the listed ids first, in that order, so the renamed rule leads.
		assertTrue(rules.move(null, siteId, ver, new Long[] { id, list.get(0).getId(), list.get(1).getId() }, "1"));
		Crawler_DataRulesTable first = rules(rules.query(null, siteId, ver)).get(0);
		assertEquals("c2", first.getName());
		assertEquals("span", first.getSelectExpress());

		assertTrue(rules.remove(null, siteId, ver, String.valueOf(id)));
		assertEquals(2, rules(rules.query(null, siteId, ver)).size());

		// the XPath picker's rules: a name once per version
		for (String name : new String[] { "x1", "x2" }) {
			// Each new name is accepted. Repeating "x1" answers false instead of throwing, leaving
			// 4 rules.
			assertTrue(rules.createByXpath(null, siteId, ver, "page", null, "//h1", "text", true, null, name, null, "N",
					null, null, null, null, null, 1));
		}
		assertFalse(rules.createByXpath(null, siteId, ver, "page", null, "//h2", "text", true, null, "x1", null, "N",
				null, null, null, null, null, 2));
		assertEquals(4, rules(rules.query(null, siteId, ver)).size());
	}

	/** a name with a quote is a name like any other; the next-link settings are one rule each; a link match pattern is kept. */
	@Test
	public void ruleNamesAndNextLinkSettings() {
		CrawlRulesService rules = (CrawlRulesService) config.getService("crawlRules");
		Long siteId = createSite("quotes", "http://127.0.0.1:1/q");
		Long ver = context.getRulesVerDao().getOrCreateDefault(siteId).getId();
		// "it's" goes into the JSON as is; a quote in a name does not change duplicate detection.
		Long id = rules.create(bo(siteId, ver, null, "it's", "h1"));
		try {
			rules.create(bo(siteId, ver, null, "it's", "h2"));
			fail();
		} catch (CrawlRulesException e) {
			assertEquals(Messages.get("isExist.name"), e.getMessage());
		}
		assertTrue(rules.move(null, siteId, ver, new Long[] { id }, "1"));

		// Saving the next-link settings twice updates the same rules: the version holds "it's"
		// plus three, and the maximum becomes 4.
		assertTrue(rules.savePage(null, siteId, null, "next", "3", "list_[0-9]+"));
		assertTrue(rules.savePage(null, siteId, null, "next", "4", "list_[0-9]+"));
		List<Crawler_DataRulesTable> list = rules(rules.query(null, siteId, ver));
		assertEquals(4, list.size());
		assertEquals("4", context.getDataRulesDao().findRule(ver, "SYS_VAR_NEXTPAGEMAXTIMES", "2").getDefaultValue());

		// An imported system rule replaces the stored value under the same name and label type
		// "2".
		assertTrue(rules.importRules(null, siteId, ver,
				"[{\"name\":\"SYS_VAR_NEXTLINKMATCHRULES\",\"labelType\":\"2\",\"defaultValue\":\"page_[0-9]+\"}]"));
		assertEquals("page_[0-9]+", context.getDataRulesDao().findRule(ver, "SYS_VAR_NEXTLINKMATCHRULES", "2").getDefaultValue());
	}

	/** rules without a label type or an order sort, single mode and unordered first. */
	@Test
	public void ruleBeansSort() {
		CrawlRulesService rules = (CrawlRulesService) config.getService("crawlRules");
		Long siteId = createSite("sorted", "http://127.0.0.1:1/s");
		Long ver = context.getRulesVerDao().getOrCreateDefault(siteId).getId();
		// Rule "b" has label type 2, while "a" and the imported "c" have none; sorting puts c,
		// then a, then b.
		rules.create(new JsonUtil<CrawlRulesBo>() {
		}.fromJson("{\"siteId\":" + siteId + ",\"rulesVerId\":" + ver + ",\"name\":\"b\",\"labelType\":\"2\"}"));
		rules.create(new JsonUtil<CrawlRulesBo>() {
		}.fromJson("{\"siteId\":" + siteId + ",\"rulesVerId\":" + ver + ",\"name\":\"a\"}"));
		assertTrue(rules.importRules(null, siteId, ver, "[{\"name\":\"c\"}]"));
		List<CrawlRule> beans = context.getDataRulesDao().listRuleBeans(siteId, ver);
		Collections.sort(beans);
		assertEquals("c", beans.get(0).getSelector());
		assertEquals("a", beans.get(1).getSelector());
		assertEquals("b", beans.get(2).getSelector());
	}

	/** a reorder that names some of a site's rule versions leaves the others where they are. */
	@Test
	public void ruleVersionsReorder() throws Exception {
		Long siteId = createSite("versions", "http://127.0.0.1:1/v");
		Long first = context.getRulesVerDao().getOrCreateDefault(siteId).getId();
		// insert answers the new version's id as plain text.
		String second = call(new ServiceServlet(), "POST", "/crawlDataRules",
				"{\"method\":\"insert\",\"args\":[{\"siteId\":" + siteId + ",\"name\":\"second\",\"type\":1}]}");
		// Only the second version is listed; it gets index 0 and the first moves to 1.
		assertEquals("true", call(new ServiceServlet(), "POST", "/crawlDataRules",
				"{\"method\":\"updateSortOrder\",\"args\":[" + siteId + ",[" + second + "]]}"));
		assertEquals(Integer.valueOf(1), context.getRulesVerDao().getById(first).getSortIndex());
		assertEquals(Integer.valueOf(0), context.getRulesVerDao().getById(Long.valueOf(second)).getSortIndex());
	}

	@Test
	public void siteAdministration() throws Exception {
		SiteTaskService sites = (SiteTaskService) config.getService("siteTask");
		Long id = createSite("admin", "http://127.0.0.1:1/a");
		// A blank name and an existing name are refused with different messages.
		for (String name : new String[] { " ", "admin" }) {
			try {
				createSite(name, "http://127.0.0.1:1/b");
				fail();
			} catch (ServiceException e) {
				assertEquals(Messages.get(name.trim().isEmpty() ? "siteTask.name.null" : "isExist.name"), e.getMessage());
			}
		}
		assertTrue(sites.query(null).contains("\"admin\""));
		// Same positional arguments as createSite, with the id in front and the new name and URL.
		assertTrue(sites.update(null, id, "admin2", "http://127.0.0.1:1/a2", null, 0, "Y", "Y", "Y", "N", "N", "N", 0, "N", 0,
				null, "N", "N", null, null, "R1", "R2", null, 0, 1, null, 0, 1, false, null, null, null));
		assertTrue(sites.updateRate(null, id, true, 10, 5, 20));
		assertTrue(sites.pin2Sidebar(null, id, true));
		Crawler_SiteTable site = context.getSiteService().requireSite(id);
		assertEquals("admin2", site.getName());
		assertEquals(Integer.valueOf(10), site.getInterval());
		assertTrue(site.getPin2Sidebar());
		assertTrue(sites.isExist(null, id));

		assertEquals("success", sites.removeCheck(null, id));
		assertTrue(sites.remove(null, id));
		// Polls up to 50 × 100 ms = 5 s for the removal to show.
		for (int i = 0; i < 50 && context.getSiteService().existsById(id); i++) {
			Thread.sleep(100);
		}
		assertFalse(context.getSiteService().existsById(id));
		assertFalse(sites.query(null).contains("\"admin2\""));
	}

	@Test
	public void removeCheckRefusesSitesInUse() {
		SiteTaskService sites = (SiteTaskService) config.getService("siteTask");
		Long withRules = createSite("inuse1", "http://127.0.0.1:1/1");
		// Each site has one kind of dependent row, and removeCheck's message names it.
		context.getServiceHolder().getRulesDao().saveRules(withRules, null, "[{\"name\":\"a\"}]");
		assertEquals(Messages.get("site.remove.check.crawl.rules.isexist"), sites.removeCheck(null, withRules));

		Long withTarget = createSite("inuse2", "http://127.0.0.1:1/2");
		TransferRecord target = new TransferRecord();
		target.setSiteId(withTarget);
		target.setDeployName("HTTP");
		context.getSiteConfigService().save(target);
		assertEquals(Messages.get("site.remove.check.data.deploy.isexist"), sites.removeCheck(null, withTarget));

		Long withUrl = createSite("inuse3", "http://127.0.0.1:1/3");
		context.getCrawlUrlApi().saveUrl("http://127.0.0.1:1/3/x", withUrl, null);
		assertEquals(Messages.get("site.remove.check.crawl.urls.isexist"), sites.removeCheck(null, withUrl));
	}

	@Test
	public void httpRequestProfiles() {
		DeployRuleService profiles = (DeployRuleService) config.getService("deployRule");
		Long id = profiles.create(1L, "p1", "agent", "GET", "UTF-8", 5, "Accept: text/html", null);
		try {
			// The same name under the same first argument, 1L, is refused.
			profiles.create(1L, "p1", "agent", "GET", "UTF-8", 5, null, null);
			fail();
		} catch (ValidationException e) {
			assertEquals(Messages.get("isExist.name"), e.getMessage());
		}
		// update answers the same id.
		assertEquals(id, profiles.update(1L, id, "p2", "agent2", "POST", "GBK", 6, "Accept: */*", "a=1"));
		String list = profiles.query(1L);
		assertTrue(list, list.contains("\"p2\"") && list.contains("GBK") && list.contains("Accept: */*"));
		assertTrue(profiles.remove(1L, id));
		assertFalse(profiles.query(1L).contains("\"p2\""));
	}

	/** statistic recounts the rows behind a count; a site made as /cron makes it is counted too. */
	@Test
	public void statisticRecountsSitesProfilesAndUrls() {
		SiteTaskService sites = (SiteTaskService) config.getService("siteTask");
		DeployRuleService profiles = (DeployRuleService) config.getService("deployRule");
		// statistic recounts first, so the count agrees with the rows before any sites are added.
		assertTrue(sites.statistic(null));
		int all = sites.count(null);
		assertEquals(context.getSiteService().countSites().intValue(), all);
		Long siteId = createSite("recount", "http://127.0.0.1:1/c");
		context.getSiteService().addSite("recount", "http://127.0.0.1:1/d", 1, null, false, null, null, false, 0, 0, 0,
				false, 0);
		// The service-made site and the addSite one each raise the count by one, with no further
		// recount.
		assertEquals(all + 2, sites.count(null).intValue());

		profiles.create(1L, "recount", "agent", "GET", "UTF-8", 5, null, null);
		assertTrue(profiles.statistic(null));
		assertEquals(context.getDataStore().count("select from " + Crawler_HttpRequestTable.class.getName()),
				profiles.count(null).longValue());

		CrawlUrlAdmin urls = (CrawlUrlAdmin) config.getService("crawlUrlAdmin");
		context.getCrawlUrlApi().saveUrl("http://127.0.0.1:1/c/1", siteId, null);
		context.getCrawlUrlApi().saveUrl("http://127.0.0.1:1/c/2", siteId, null);
		// recordUrlChange comes before reading the count, which then shows both URLs.
		assertTrue(urls.recordUrlChange(siteId));
		assertEquals(Integer.valueOf(2), urls.countUrls(siteId, null, null));
	}

	/**
	 * Positional arguments; only the name and URL vary between tests.
	 */
	private static Long createSite(String name, String url) {
		SiteTaskService sites = (SiteTaskService) config.getService("siteTask");
		return sites.create(null, name, url, null, 0, "Y", "Y", "Y", "N", "N", "N", 0, "N", 0, null, "N", "N", null, null,
				"R1", "R2", null, 0, 1, null, 0, 1, false, null, null, null);
	}

	/**
	 * The JSON is built by concatenation. A null id becomes null, and name and selectExpress are
	 * not escaped, so they may hold a single quote but no double quote or backslash.
	 */
	private static CrawlRulesBo bo(Long siteId, Long ver, Long id, String name, String selectExpress) {
		return new JsonUtil<CrawlRulesBo>() {
		}.fromJson("{\"id\":" + id + ",\"siteId\":" + siteId + ",\"rulesVerId\":" + ver + ",\"name\":\"" + name
				+ "\",\"labelType\":\"1\",\"selectExpress\":\"" + selectExpress + "\"}");
	}

	private static List<Crawler_DataRulesTable> rules(String json) {
		return new JsonUtil<List<Crawler_DataRulesTable>>() {
		}.fromJson(json);
	}

	private static Map<String, String> map(String json) {
		return new JsonUtil<Map<String, String>>() {
		}.fromJson(json);
	}

	/**
	 * Runs a request through the servlet.
	 *
	 * @param params
	 *            names and values of the request parameters, in turn
	 * @return what the servlet wrote
	 */
	private static String call(HttpServlet servlet, final String method, final String path, String body,
			String... params) throws Exception {
		// params come as name, value pairs. An odd count throws, and a repeated name keeps its
		// last value.
		final Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			values.put(params[i], params[i + 1]);
		}
		// A null body reads as empty.
		final ByteArrayInputStream in = new ByteArrayInputStream(body == null ? new byte[0] : body.getBytes("UTF-8"));
		final StringWriter out = new StringWriter();
		final PrintWriter writer = new PrintWriter(out);
		// One handler serves both the request and the response proxy and goes by method name
		// alone, so a name shared by both interfaces gets the same answer.
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method m, Object[] args) {
				String name = m.getName();
				if (name.equals("getParameter")) {
					return values.get(args[0]);
				} else if (name.equals("getMethod")) {
					return method;
				} else if (name.equals("getPathInfo")) {
					return path;
				} else if (name.equals("getWriter")) {
					return writer;
				} else if (name.equals("sendError")) {
					// sendError's status and message go into the output as "error <code>
					// <message>".
					writer.print("error " + args[0] + " " + args[1]);
				} else if (name.equals("getInputStream")) {
					return new ServletInputStream() {
						@Override
						public int read() {
							return in.read();
						}

						@Override
						public boolean isFinished() {
							// The body counts as finished once nothing is left to read.
							return in.available() == 0;
						}

						@Override
						public boolean isReady() {
							return true;
						}

						@Override
						public void setReadListener(ReadListener listener) {
						}
					};
				}
				// A proxy throws NullPointerException when null is returned for a primitive return
				// type. Unhandled boolean, int and long methods therefore answer false or 0, and
				// all others answer null.
				if (m.getReturnType() == boolean.class) {
					return false;
				}
				// The (Object) casts keep 0 an Integer. Without them, the mixed int and Long
				// branches promote to long, and an int method would get a Long, which the proxy
				// cannot return.
				return m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == long.class ? (Object) 0L : null;
			}
		};
		// The request and response proxies come from the test's class loader.
		ClassLoader loader = SitesTest.class.getClassLoader();
		servlet.service((HttpServletRequest) Proxy.newProxyInstance(loader, new Class<?>[] { HttpServletRequest.class }, handler),
				(HttpServletResponse) Proxy.newProxyInstance(loader, new Class<?>[] { HttpServletResponse.class }, handler));
		writer.flush();
		return out.toString();
	}
}
