package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.web.jsonrpc.bo.CrawlRulesBo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Fetching pages and testing rules, on pages a local HTTP server serves.
 */
public class FetchTest {

	private static HttpServer server;
	private static String base;
	private static CrawlContext context;
	/**
	 * Counts requests to /flaky across the class. The assertion of 3 holds only if one test alone
	 * fetches /flaky.
	 */
	private static final AtomicInteger flaky = new AtomicInteger();
	/**
	 * Volatile because the server thread writes it and the test thread reads it.
	 */
	private static volatile String lastRequest;

	@BeforeClass
	public static void start() throws IOException {
		// This must be set before the context is built, so the context's store uses its own
		// in-memory database, fetchtest.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:fetchtest;DB_CLOSE_DELAY=-1");
		context = AppConfig.getInstance().getCrawlContext();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String query = ex.getRequestURI().getQuery();
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				// Records method, User-Agent and Cookie as "METHOD AGENT COOKIE", for example
				// "POST TestAgent/1 sid=s9".
				lastRequest = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("User-Agent") + " " + cookie;
				String type = "text/html; charset=UTF-8";
				String body;
				byte[] bytes = null;
				if ("/list".equals(path)) {
					// The query is used as a page number. For example, list?3 gives relative links
					// item3-1 and item3-2 with texts "A 3" and "B 3".
					body = "<html><body><ul><li><a href=\"item" + query + "-1\">A " + query + "</a></li>"
							+ "<li><a href=\"item" + query + "-2\">B " + query + "</a></li></ul></body></html>";
				} else if ("/gbk".equals(path)) {
					// The Content-Type names no charset. The GBK bytes can therefore only be
					// decoded through the page's meta tag.
					type = "text/html";
					bytes = "<html><head><meta charset=\"GBK\"><title>中文</title></head><body>中文页面</body></html>".getBytes("GBK");
					body = null;
				} else if ("/login".equals(path)) {
					ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
					body = "<html><body><input name=\"token\" value=\"t42\"></body></html>";
				} else if ("/login2".equals(path)) {
					// Sets auth=yes only when the sid cookie from /login comes back and the token
					// read from that page is passed as the query.
					boolean ok = cookie != null && cookie.contains("sid=s1") && "token=t42".equals(query);
					ex.getResponseHeaders().add("Set-Cookie", "auth=" + (ok ? "yes" : "no") + "; Path=/");
					body = "<html><body>ok</body></html>";
				} else if ("/members".equals(path)) {
					body = "<h1>" + (cookie != null && cookie.contains("sid=s1") ? "signed-in" : "signed-out") + "</h1>";
				} else if ("/rules".equals(path)) {
					body = "<h1>T</h1><p class='x'>Body</p><a class='next' href='/page2'>n</a>";
				} else if ("/gone".equals(path)) {
					// A length of -1 sends no response body.
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				} else if ("/flaky".equals(path) && flaky.incrementAndGet() < 3) {
					ex.sendResponseHeaders(503, -1);
					ex.close();
					return;
				} else {
					// The default page has a menu, two long paragraphs and an image, for the
					// main-content extraction test.
					body = "<html><head><title>Big news</title></head><body><div id=\"menu\"><a href=\"/\">Home</a></div>"
							+ "<div id=\"main\"><p>Big news of the day, told at length in this paragraph of the page.</p>"
							+ "<p>More of the big news, and more words about it, in a second long paragraph.</p>"
							+ "<img src=\"pic.png\"></div></body></html>";
				}
				if (bytes == null) {
					bytes = body.getBytes("UTF-8");
				}
				ex.getResponseHeaders().add("Content-Type", type);
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// base ends with '/', so base + "page2" is a path under the root.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void signOut() {
		// The session store belongs to the shared context. Clearing it here keeps one test's
		// signIn from granting another test's requests.
		context.getSessionStore().getPermissions().clear();
		context.getSessionStore().getMembers().clear();
	}

	/** What a successful sign-in puts into the session store (LoginHandler.applySession). */
	private static void signIn() {
		Map<String, Boolean> permissions = new HashMap<String, Boolean>();
		permissions.put("readXPathServlet", true);
		context.getSessionStore().getPermissions().putAll(permissions);
		MemberBean member = new MemberBean();
		member.setUsername("tester");
		context.getSessionStore().getMembers().put("tester", member);
	}

	private static Crawler_SiteTable site(String name, boolean loop) {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName(name);
		site.setUrl(base + "list?1");
		site.setIsLoop(loop ? "Y" : "N");
		site.setMaxSize(0);
		return context.getDataStore().insert(site);
	}

	private static void rule(Long siteId, Long verId, String name, String xpath, String attr, int index) {
		Crawler_DataRulesTable rule = new Crawler_DataRulesTable();
		rule.setSiteId(siteId);
		rule.setRulesVerId(verId);
		rule.setName(name);
		rule.setLabelType("1");
		rule.setSearchMode("xpath");
		rule.setSelectExpress(xpath);
		rule.setSelectAttr(attr);
		rule.setIndex(index);
		context.getDataStore().insert(rule);
	}

	private static String[] serve(String query) throws IOException {
		final Map<String, String> params = new HashMap<String, String>();
		// Each pair must contain '=', and only the first '=' splits it. Values are not
		// URL-decoded.
		for (String kv : query.split("&")) {
			params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		final StringWriter body = new StringWriter();
		final PrintWriter writer = new PrintWriter(body);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(FetchTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every other method answers null. A call to a method with a primitive
						// return type would therefore fail with a NullPointerException.
						return "getParameter".equals(method.getName()) ? params.get(args[0]) : null;
					}
				});
		// This is an array so the anonymous handler can store the content type.
		final String[] type = new String[1];
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(FetchTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if ("getWriter".equals(method.getName())) {
							return writer;
						} else if ("setContentType".equals(method.getName())) {
							type[0] = (String) args[0];
						}
						return null;
					}
				});
		new RulesPreviewServlet().doGet(req, resp);
		// Returns the content type first and the written body second.
		return new String[] { type[0], body.toString() };
	}

	@Test
	public void previewAnswers401WithoutThePermissionAndAbsoluteLinksBehindTheSignIn() throws IOException {
		String[] refused = serve("u=" + base + "list?1");
		assertTrue(refused[1], refused[1].contains("\"code\":\"401\""));
		signIn();
		String[] page = serve("u=" + base + "list?1");
		assertEquals("text/html", page[0]);
		// The relative link item1-1 from the page comes back absolute against base.
		assertTrue(page[1], page[1].contains("href=\"" + base + "item1-1\""));
	}

	@Test
	public void previewWritesAFailuresTextEscaped() throws IOException {
		signIn();
		String[] page = serve("u=" + base + "list?1&siteId=abc");
		// The exception text is HTML-escaped, so its quotes appear as &quot;.
		assertTrue(page[1], page[1].contains("NumberFormatException: For input string: &quot;abc&quot;"));
	}

	@Test
	public void ruleTestExtractsRowsOfEachPageUpToTheNextPageLimit() {
		Crawler_SiteTable site = site("list", true);
		Long verId = context.getRulesVerDao().getOrCreateDefault(site.getId()).getId();
		rule(site.getId(), verId, "title", "//li[*]/a", null, 1);
		rule(site.getId(), verId, "link", "//li[*]/a", "href", 2);
		// With this template and limit, pages 1 to 3 are extracted and page 4 is not, as the
		// assertions below check.
		context.getServiceHolder().getRulesDao().saveNextLinkSettings(site.getId(), verId, base + "list?${page(2,1)}", "2", null);
		String text = new CrawlRulesService(context).crawlTest(null, site.getId(), verId, base + "list?1", null);
		for (int page = 1; page <= 3; page++) {
			assertTrue(text, text.contains("\"name\":\"title\",\"value\":\"A " + page + "\""));
			assertTrue(text, text.contains("\"name\":\"link\",\"value\":\"item" + page + "-2\""));
		}
		assertTrue(text, !text.contains("A 4"));
		String next = new CrawlRulesService(context).nextLink(null, site.getId(), verId, base + "list?1", null);
		assertTrue(next, next.contains(base + "list?2"));
	}

	/** A site made from rules JSON as the cron job sends it: title, body and a next-page rule (labelType 2). */
	private static Map<String, String> nextRuleSite() {
		String rulesJson = "[{\"name\":\"title\",\"selectExpress\":\"h1\"},{\"name\":\"body\",\"selectExpress\":\"p.x\"},"
				+ "{\"name\":\"next\",\"selectExpress\":\"a.next\",\"selectAttr\":\"href\",\"labelType\":\"2\"}]";
		return context.getServiceHolder().getRulesDao().createSite(new JobRecord(base + "rules", null, null, rulesJson,
				null, null, null, false, null, null, null, null, null, null), new TransferRecord());
	}

	@Test
	public void aNextPageRuleLeavesTheOtherRulesTheirValues() {
		Map<String, String> site = nextRuleSite();
		String text = new CrawlRulesService(context).crawlTest(null, Long.valueOf(site.get("siteId")),
				Long.valueOf(site.get("rulesVerId")), base + "rules", null);
		assertTrue(text, text.contains("\"name\":\"title\",\"value\":\"T\"") && text.contains("\"name\":\"body\",\"value\":\"Body\""));
	}

	@Test
	public void aRelativeNextLinkIsMadeAbsoluteAgainstThePage() {
		Map<String, String> site = nextRuleSite();
		String next = new CrawlRulesService(context).nextLink(null, Long.valueOf(site.get("siteId")),
				Long.valueOf(site.get("rulesVerId")), base + "rules", null);
		// The relative href /page2 is resolved against base + "rules", which gives base + "page2".
		assertTrue(next, next.endsWith(Messages.get("crawlRules.test.next.url", base + "page2")));
		// a page that is not found answers why, not a server error
		String gone = new CrawlRulesService(context).nextLink(null, Long.valueOf(site.get("siteId")),
				Long.valueOf(site.get("rulesVerId")), base + "gone", null);
		// A 404 answers the URL-exception message rather than throwing.
		assertEquals(Messages.get("crawl.url.exception", base + "gone"), gone);
	}

	/** A multi-value XPath rule reading the value of an earlier rule (its label). */
	@Test
	public void aMultiValueXPathRuleOnALabelGetsItsValue() {
		Crawler_SiteTable site = site("label", false);
		Long verId = context.getRulesVerDao().getOrCreateDefault(site.getId()).getId();
		Crawler_DataRulesTable list = new Crawler_DataRulesTable();
		list.setSiteId(site.getId());
		list.setRulesVerId(verId);
		list.setName("list");
		list.setLabelType("1");
		list.setSearchMode("xpath");
		// Selected as HTML so that the links rule can run its own XPath over this value.
		list.setSelectExpress("//ul");
		list.setSelectType("html");
		list.setIndex(1);
		context.getDataStore().insert(list);
		Crawler_DataRulesTable links = new Crawler_DataRulesTable();
		links.setSiteId(site.getId());
		links.setRulesVerId(verId);
		links.setName("links");
		links.setLabelType("1");
		links.setSearchMode("xpath");
		links.setSelectExpress("//li/a");
		links.setIsDataOrigin("true");
		// Reads its input from the value of the rule named list instead of the page.
		links.setDataOrigin("#DATAORIGIN_LABEL");
		links.setValueFromLabel("list");
		links.setIsLoop("true");
		links.setIndex(2);
		context.getDataStore().insert(links);
		String text = new CrawlRulesService(context).crawlTest(null, site.getId(), verId, base + "list?7", null);
		assertTrue(text, text.contains("\"name\":\"links\",\"value\":\"A 7\""));
	}

	@Test
	public void urlHelpersKeepTheSchemeTheQueryAndWholeValues() throws Exception {
		assertEquals("https://example.com/", UrlUtils.extractHttpRoot("https://example.com/a/b.html"));
		assertEquals("https://example.com/a/", UrlUtils.extractHttpDirectory("https://example.com/a/b.html?x=1"));
		assertEquals("http://example.com/a?x=1#top", UrlUtils.toUri(new URL("http://example.com/a?x=1#top")).toString());
		// The value keeps its trailing '=' characters, so the split is on the first '=' only.
		assertEquals("YWJj==", UrlUtils.parseQueryParams("k=YWJj==&n=1").get("k")[0]);
	}

	@Test
	public void fetchUsesTheSessionsProfileAndCookiesRetriesAndTakesACachedPage() throws IOException {
		CrawlRequest2 request = new CrawlRequest2();
		SessionState session = new SessionState();
		session.setMethod("POST");
		session.setUserAgent("TestAgent/1");
		// The cookie's domain matches the server host, so it is sent with the request.
		session.setCookies(Collections.singletonList(new HttpCookieBo("sid", "s9", "127.0.0.1", "/")));
		request.setSession(session);
		FetchResponse page = context.getFetcher().fetch(request, base + "flaky", false, null, null);
		// Three requests: two 503 answers retried, then the default page.
		assertEquals(3, flaky.get());
		assertEquals("POST TestAgent/1 sid=s9", lastRequest);
		assertTrue(page.getContent().contains("Big news"));
		context.getCacheManager().getPageCache().cacheResponse("k1", page);
		// The cached page for k1 is returned in place of list?9's own content.
		assertTrue(context.getFetcher().fetch(request, base + "list?9", true, "k1", null).getContent().contains("Big news"));
	}

	@Test
	public void charsetComesFromThePageWhenTheAnswerNamesNone() throws IOException {
		FetchResponse page = context.getFetcher().fetch(new CrawlRequest2(), base + "gbk", false, null, null);
		assertEquals("GBK", page.getCharset());
		assertTrue(page.getContent(), page.getContent().contains("中文页面"));
	}

	@Test
	public void loadCookiesCrawlsTheLoginPagesInTurn() {
		Crawler_SiteTable site = site("login", false);
		Crawler_DataRulesVerTable first = new Crawler_DataRulesVerTable();
		first.setSiteId(site.getId());
		// Type 2 versions are fetched in sortIndex order: first /login, then /login2.
		first.setType(2);
		first.setSortIndex(1);
		first.setUrl(base + "login");
		context.getDataStore().insert(first);
		rule(site.getId(), first.getId(), "token", "//input[@name='token']", "value", 1);
		Crawler_DataRulesVerTable second = new Crawler_DataRulesVerTable();
		second.setSiteId(site.getId());
		second.setType(2);
		second.setSortIndex(2);
		// ${token} is filled with the value the token rule read from the first page, t42.
		second.setUrl(base + "login2?token=${token}");
		context.getDataStore().insert(second);
		List<String> cookies = new ArrayList<String>();
		for (HttpCookieBo cookie : context.getCookieService().loadCookies(site.getId(), -1)) {
			cookies.add(cookie.getName() + "=" + cookie.getValue());
		}
		assertTrue(cookies.toString(), cookies.contains("sid=s1") && cookies.contains("auth=yes"));
		// The two cookies are also kept in the cookie cache under the site id.
		assertEquals(2, context.getCacheManager().getCookieCache().getCookies(site.getId()).size());
	}

	/** A login version made through crawlDataRules, its rule through crawlRules: a rule test gets the page behind it. */
	@Test
	public void aRuleTestGetsThePageBehindALoginVersion() {
		Crawler_SiteTable site = site("members", false);
		Long verId = context.getRulesVerDao().getOrCreateDefault(site.getId()).getId();
		rule(site.getId(), verId, "state", "//h1", null, 1);
		Crawler_DataRulesVerTable login = new Crawler_DataRulesVerTable();
		login.setSiteId(site.getId());
		login.setType(2);
		login.setUrl(base + "login");
		Long loginId = ((DataRulesVerDao) AppConfig.getInstance().getService("crawlDataRules")).insert(login);
		CrawlRulesService rules = (CrawlRulesService) AppConfig.getInstance().getService("crawlRules");
		// The empty braces make an anonymous subclass, whose generic superclass keeps CrawlRulesBo
		// readable at runtime.
		rules.create(new JsonUtil<CrawlRulesBo>() {
		}.fromJson("{\"siteId\":" + site.getId() + ",\"rulesVerId\":" + loginId
				+ ",\"name\":\"token\",\"labelType\":\"1\",\"selectExpress\":\"//input[@name='token']\"}"));

		String text = rules.crawlTest(null, site.getId(), verId, base + "members", null);
		// Only a request carrying the sid cookie from the login version gets "signed-in".
		assertTrue(text, text.contains("signed-in"));
	}

	@Test
	public void extractsTheMainContentAndFetchesANestedPageIntoARule() {
		ContentExtractor.ExtractResult result = ContentExtractor.extract(Jsoup.parse(lastPage()));
		assertEquals("Big news", result.getTitle());
		// The text starts at the first paragraph, so the menu's "Home" is left out.
		assertTrue(result.getText(), result.getText().startsWith("Big news of the day"));
		assertTrue(result.getHtml(), result.getHtml().contains("<img src=\"pic.png\">"));
		CrawlRule rule = new CrawlRule();
		// With ajax set, the rule's value is taken as a URL, and execute replaces it with the
		// fetched page.
		rule.setAjax("true");
		rule.setAutoLoad(false);
		rule.setValue(base + "list?5");
		rule.setRequest(new CrawlRequest2());
		new DefaultRuleExecutor(context).execute(rule, new ArrayList<CrawlRule>(), null, new HashMap<String, String>());
		assertTrue(rule.getValue(), rule.getValue().contains("<a href=\"item5-1\">A 5</a>"));
	}

	private static String lastPage() {
		try {
			return context.getFetcher().fetch(new CrawlRequest2(), base + "news", false, null, null).getContent();
		} catch (IOException e) {
			// Wrapped so that lastPage can be used inside an expression without a throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void signInIsRefusedByTheMemberServerStandIn() {
		String answer = context.getLoginService().login("tester", "secret", null, null);
		assertTrue(answer, answer.contains("\"code\":\"0\""));
		// A refused sign-in leaves the session store without the member and without the
		// permission.
		assertNull(context.getSessionStore().getMembers().get("tester"));
		assertTrue(!context.getSessionStore().getPermissions().readXPathServlet());
		assertNotNull(new LoginFacade(context).login("tester", "secret", null, null));
	}
}
