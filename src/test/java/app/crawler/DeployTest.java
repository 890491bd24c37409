package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_DeployTable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Deploying crawl data rows to a local HTTP target and an in-memory H2
 * database target, through the context that AppConfig builds.
 */
public class DeployTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps this in-memory database alive while no connection is open. The
	 * database target and the test's own connection therefore see the same table named news.
	 */
	private static final String DB = "jdbc:h2:mem:deploytarget;DB_CLOSE_DELAY=-1";

	private static HttpServer server;

	/** The decoded bodies POSTed to /ok and to /fail. */
	private static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private static final BlockingQueue<String> refused = new LinkedBlockingQueue<String>();

	private static CrawlContext context;
	private static DataStore store;
	private static DeployService deploy;
	private static Connection db;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the system pick a free port. url() reads that port back, so no port is
		// fixed in the test.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", new Target(received, 200, "received"));
		server.createContext("/fail", new Target(refused, 500, "down"));
		server.start();
		// This must be set before AppConfig builds the context. The context's own store then lives
		// in a separate in-memory database, deploytest, not in the deploy target's deploytarget.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:deploytest;DB_CLOSE_DELAY=-1");
		context = new AppConfig(new Properties()).getCrawlContext();
		store = context.getDataStore();
		deploy = context.getDeployService();
		db = DriverManager.getConnection(DB, "sa", "");
		// Created once for the whole class. Each test counts only its own titles, so rows from
		// other tests do not disturb the count.
		db.createStatement().execute("create table news (title varchar(255))");
	}

	@Before
	public void clear() {
		// The queues are static and shared by all tests. A body left over from one test would
		// otherwise be read by next() in the following one.
		received.clear();
		refused.clear();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop(0);
		db.close();
	}

	/** Deploys each pending row once to every active target, records the result per row and target. */
	@Test
	public void deploysPendingRowsToTheirTargets() throws Exception {
		// Each test uses a fresh site id, so deployAll and redeployPending pick up only this
		// test's targets and rows, even though the store outlives each test.
		Long siteId = newSiteId();
		Crawler_DeployTable http = target(siteId, "web", url("/ok"));
		Crawler_DeployTable database = target(siteId, "db", null);
		database.setDbType("h2");
		// Removing the prefix gives "mem:deploytarget;DB_CLOSE_DELAY=-1", the same database that
		// db reads.
		database.setDbName(DB.substring("jdbc:h2:".length()));
		database.setDbUser("sa");
		database.setParams("news");
		store.update(database);
		// The STOPPED target points at /fail. The refused queue staying empty below therefore
		// shows that inactive targets are skipped.
		Crawler_DeployTable inactive = target(siteId, "off", url("/fail"));
		inactive.setStatus("STOPPED");
		store.update(inactive);
		Long a = row(siteId, "A").getId();
		Long b = row(siteId, "B").getId();

		deploy.deployAll(0, siteId, RuleStatus.ACTIVE.name(), null);

		// Bodies arrive in row insertion order, A before B.
		assertTrue(next(received).contains("title=A"));
		assertTrue(next(received).contains("title=B"));
		assertEquals(2, count("select count(*) from news where title in ('A', 'B')"));
		// No wait is needed here. Target queues a body before it answers, so every body is queued
		// by the time deployAll returns.
		assertNull(refused.poll());
		for (Long id : new Long[] { a, b }) {
			Crawler_CrawlDataTable row = store.get(Crawler_CrawlDataTable.class, id);
			assertEquals(Integer.valueOf(1), row.getStatus());
			// The deploy log holds one "targetId:status:..." entry per target, joined by ';'. The
			// web target was created first, so its entry comes first.
			assertTrue(row.getDeployLog().startsWith(http.getId() + ":1:"));
			assertTrue(row.getDeployLog().contains(";" + database.getId() + ":1:"));
		}
	}

	/** A row the crawl puts on the deploy queue is deployed by the worker and counted for its run, which it ends. */
	@Test
	public void workerDeploysQueuedRows() throws Exception {
		Long siteId = newSiteId();
		target(siteId, "web", url("/ok"));
		Long id = row(siteId, "Q").getId();
		Long logId = context.getCrawlLogDao().create(siteId, null, null);

		deploy.getDeployQueue().enqueueDeployed(siteId, id, "job", QueueName.R2.name(), null, logId);

		assertTrue(next(received).contains("title=Q"));
		// Waits up to 50 × 100 ms = 5 s for the worker to mark the run finished, and stops early
		// once it has.
		for (int i = 0; i < 50 && !context.getCrawlLogDao().getLog(logId).getIsFinished(); i++) {
			Thread.sleep(100);
		}
		assertEquals(Integer.valueOf(1), context.getCrawlLogDao().getLog(logId).getDeploySuccess());
		assertEquals(Integer.valueOf(1), store.get(Crawler_CrawlDataTable.class, id).getStatus());
	}

	/** A failed deploy is tried again until the retry limit; one that then succeeds is done. */
	@Test
	public void redeploysFailedUntilTheRetryLimit() throws Exception {
		Long siteId = newSiteId();
		Crawler_DeployTable target = target(siteId, "web", url("/fail"));
		Long given = row(siteId, "G").getId();
		deploy.deployAll(0, siteId, RuleStatus.ACTIVE.name(), null);
		deploy.redeployPending(0);

		// Counts the first attempt plus one per retry. For example, with retryTimes 3, G is posted
		// 4 times.
		assertEquals(1 + context.getRetryTimes(), hits(refused, "title=G"));
		assertEquals(Integer.valueOf(context.getRetryTimes()), failed(given).getRetryTimes());

		// L fails once on /fail. The URL is then switched to /ok before the redeploy, so L
		// succeeds on its retry.
		Long later = row(siteId, "L").getId();
		deploy.deployAll(0, siteId, RuleStatus.ACTIVE.name(), null);
		target.setUrl(url("/ok"));
		store.update(target);
		deploy.redeployPending(0);

		// G is unchanged because it has already reached the retry limit, so it is not posted
		// again.
		assertEquals(1 + context.getRetryTimes(), hits(refused, "title=G"));
		assertEquals(1, hits(refused, "title=L"));
		assertEquals(1, hits(received, "title=L"));
		assertNull(failed(later));
		// The success entry follows the entry for the earlier failed attempt, hence the leading
		// ';'.
		assertTrue(store.get(Crawler_CrawlDataTable.class, later).getDeployLog().contains(";" + target.getId() + ":1:"));
	}

	/** The preview sends to the one target and answers its message, recording nothing; deployToRules answers HTML. */
	@Test
	public void previewsAndReportsDeploys() throws Exception {
		Long siteId = newSiteId();
		// The angle brackets check that deployToRules escapes the target name in its HTML.
		Crawler_DeployTable target = target(siteId, "<web>", url("/ok"));
		Long id = row(siteId, "P").getId();

		assertEquals("received", deploy.previewDeploy(id, target.getId()));
		assertTrue(next(received).contains("title=P"));
		// With no row for id -1, the preview posts sample data instead. In the form encoding, "+"
		// stands for a space.
		assertEquals("received", deploy.previewDeploy(-1L, target.getId()));
		assertTrue(next(received).contains("url=Deploy+test"));
		Crawler_CrawlDataTable row = store.get(Crawler_CrawlDataTable.class, id);
		assertEquals(Integer.valueOf(0), row.getStatus());
		assertNull(row.getDeployLog());

		// The separator is a full-width comma, and it must match exactly.
		assertEquals("Deploy to &lt;web&gt;，<span style='color:#00FC00;'>success</span><br/>",
				deploy.deployToRules(siteId, id));
		assertTrue(next(received).contains("title=P"));
		// A site with no targets answers the not-found message instead of HTML.
		assertEquals(Messages.get("crawldata.notfound.deploy"), deploy.deployToRules(newSiteId(), id));
	}

	/** A target that fails is reported and kept for redeploying; the other targets still get the row. */
	@Test
	public void failingTargetDoesNotStopTheOthers() throws Exception {
		Long siteId = newSiteId();
		Crawler_DeployTable bad = target(siteId, "bad", url("/fail"));
		// This relies on nothing listening on port 1 of the loopback address, so the connection is
		// refused.
		Crawler_DeployTable unreachable = target(siteId, "gone", "http://127.0.0.1:1/");
		target(siteId, "web", url("/ok"));
		Long id = row(siteId, "F").getId();

		String html = deploy.deployToRules(siteId, id);

		assertTrue(html, html.contains("bad，<span style='color:#FD4343;'>failure，message：java.io.IOException: Server returned HTTP response code: 500"));
		assertTrue(html, html.contains("gone，<span style='color:#FD4343;'>failure，message：java.net.ConnectException"));
		// Targets are reported in creation order, and the failures ahead of web do not stop it.
		assertTrue(html, html.endsWith("web，<span style='color:#00FC00;'>success</span><br/>"));
		assertTrue(next(received).contains("title=F"));
		// Ordering by deployId puts bad first, on the assumption that ids rise in insertion order.
		List<Crawler_CrawlDataDeployTable> kept = store.query("select from " + Crawler_CrawlDataDeployTable.class.getName()
				+ " where crawlDataId == :id order by deployId", id);
		assertEquals(2, kept.size());
		assertEquals(bad.getId(), kept.get(0).getDeployId());
		assertEquals(unreachable.getId(), kept.get(1).getDeployId());
	}

	/** A deployed row is not deployed again by deployAll, only when asked for it; its log keeps both. */
	@Test
	public void rowDeployedTwice() throws Exception {
		Long siteId = newSiteId();
		Crawler_DeployTable target = target(siteId, "web", url("/ok"));
		Long id = row(siteId, "T").getId();

		deploy.deployAll(0, siteId, RuleStatus.ACTIVE.name(), null);
		// The second deployAll sends nothing because the row's status is already 1. Only
		// deployToRules sends it again, which makes two bodies in all.
		deploy.deployAll(0, siteId, RuleStatus.ACTIVE.name(), null);
		deploy.deployToRules(siteId, id);

		assertTrue(next(received).contains("title=T"));
		assertTrue(next(received).contains("title=T"));
		assertNull(received.poll());
		String[] log = store.get(Crawler_CrawlDataTable.class, id).getDeployLog().split(";");
		assertEquals(2, log.length);
		assertTrue(log[0].startsWith(target.getId() + ":1:") && log[1].startsWith(target.getId() + ":1:"));
	}

	private static Long newSiteId() {
		return System.nanoTime();
	}

	private static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static Crawler_DeployTable target(Long siteId, String name, String url) {
		Crawler_DeployTable table = new Crawler_DeployTable();
		table.setSiteId(siteId);
		table.setName(name);
		table.setStatus(RuleStatus.ACTIVE.name());
		table.setUrl(url);
		return store.insert(table);
	}

	private static Crawler_CrawlDataTable row(Long siteId, String title) {
		Crawler_CrawlDataTable row = new Crawler_CrawlDataTable();
		row.setSiteId(siteId);
		row.setCrawlUrl("http://site/" + title);
		// The digest is the title, which differs for every row within a test.
		row.setMd5Digest(title);
		// The data is a JSON array of name/value pairs. Deploying posts them as form fields, for
		// example title=A.
		row.setData(new Text("[{\"name\":\"title\",\"value\":\"" + title + "\"}]"));
		row.setStatus(0);
		row.setCreateDate(new java.util.Date());
		return store.insert(row);
	}

	private static Crawler_CrawlDataDeployTable failed(Long crawlDataId) {
		List<Crawler_CrawlDataDeployTable> rows = store.query("select from "
				+ Crawler_CrawlDataDeployTable.class.getName() + " where crawlDataId == :id", crawlDataId);
		// Returns the first pending record, or null when the row has none.
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static int hits(BlockingQueue<String> bodies, String text) {
		int hits = 0;
		// Iterating a BlockingQueue does not remove its elements, so hits can be counted again
		// later on the same queue.
		for (String body : bodies) {
			hits += body.contains(text) ? 1 : 0;
		}
		return hits;
	}

	private static int count(String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	private static String next(BlockingQueue<String> queue) throws InterruptedException {
		// Waits up to 5 s. A timeout gives "" rather than null, so a contains() assertion fails
		// instead of throwing.
		String body = queue.poll(5, TimeUnit.SECONDS);
		return body == null ? "" : body;
	}

	/** Keeps each body POSTed to it and answers with its status and text. */
	private static class Target implements HttpHandler {

		private final BlockingQueue<String> bodies;
		private final int status;
		private final String answer;

		Target(BlockingQueue<String> bodies, int status, String answer) {
			this.bodies = bodies;
			this.status = status;
			this.answer = answer;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			// The body is queued before the response is sent, so it is present by the time the
			// sender's call returns.
			bodies.add(body.toString("UTF-8"));
			byte[] bytes = answer.getBytes("UTF-8");
			// The length is in bytes, not characters, so a non-ASCII answer is still framed
			// correctly.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}
}
