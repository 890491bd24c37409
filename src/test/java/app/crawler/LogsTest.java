package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_QueueTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

public class LogsTest {

	/**
	 * Every line in these tests is recorded and listed under this one key.
	 */
	private static final String LOGS = CacheKey.LOGS.name();

	private static AppConfig config;

	private static CrawlContext context;

	@BeforeClass
	public static void start() {
		// This must be set before AppConfig builds the context, so the context's store uses its
		// own in-memory database, logstest.
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:logstest;DB_CLOSE_DELAY=-1");
		config = new AppConfig(new Properties());
		context = config.getCrawlContext();
	}

	/**
	 * Each test gets its own site, so site lists and counts hold only that test's lines and runs.
	 */
	private static Long newSite() {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName("logs");
		site.setUrl("http://127.0.0.1/");
		return context.getDataStore().insert(site).getId();
	}

	private static boolean hasLine(List<CrawlItem> lines, String text) {
		// A null list counts as having no line.
		if (lines != null) {
			for (CrawlItem line : lines) {
				if (text.equals(line.getLogs())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void recordsLiveLinesGloballyAndPerSite() {
		Long siteId = newSite();
		context.getLiveLogService().switchLog(siteId, true);
		context.getCrawlLogger().recordEntry(siteId, LOGS, "start " + siteId, LogCategory.DATA_CRAWL);
		// Updates the line started above. The site list therefore holds two lines with one key,
		// the second marked as an update carrying the remark URL.
		context.getCrawlLogger().updateLog(siteId, LOGS, "done " + siteId, LogCategory.DATA_CRAWL, LogLevel.SUCCESS, "http://x/");

		assertTrue(hasLine(context.getLogService().listLogs(null, LOGS, 0, 10), "done " + siteId));
		List<CrawlItem> site = context.getSiteLogger(siteId).listLogs(siteId, LOGS, 0, 10);
		assertEquals(2, site.size());
		assertEquals(site.get(0).getKey(), site.get(1).getKey());
		assertTrue(site.get(1).getIsUpdate());
		assertEquals("http://x/", site.get(1).getRemark());

		LogService rows = new DataStoreLogService(context);
		// A key per site keeps this store's list to this one row.
		rows.recordLog(siteId, "seq" + siteId, "row", LogCategory.DATA_CRAWL, LogLevel.FAILURE, null);
		List<CrawlItem> seq = rows.listLogs(siteId, "seq" + siteId, 0, 10);
		assertEquals(1, seq.size());
		assertEquals(LogLevel.FAILURE.getStatus(), seq.get(0).getStatus());
	}

	@Test
	public void aSiteLogStaysOnWithTheGlobalLogOff() {
		Long siteId = newSite();
		ConsoleLogService console = (ConsoleLogService) config.getService("consoleLog");
		// Turns the global console log off. The finally block turns it back on because the config
		// is shared by the class's tests.
		console.consoleLogs(null, null, false);
		try {
			console.consoleLogs(null, siteId, true);
			context.getCrawlLogger().recordLog(siteId, LOGS, "site only " + siteId, LogCategory.DATA_CRAWL, LogLevel.INFO, null);
			String text = console.readConsoleLogs(null, siteId, 0, 20);
			assertTrue(text, text.contains("site only " + siteId));
			assertFalse(hasLine(context.getLogService().listLogs(null, LOGS, 0, 20), "site only " + siteId));
		} finally {
			console.consoleLogs(null, null, true);
		}
	}

	@Test
	public void switchedOffLoggersRecordNothing() {
		Long siteId = newSite();
		LiveLogService status = context.getLiveLogService();
		status.switchLog(siteId, true);
		status.switchLog(siteId, false);
		// Turns the global log off as well. The finally block turns it back on for the other
		// tests.
		status.switchLog(null, false);
		try {
			context.getCrawlLogger().recordLog(siteId, LOGS, "off " + siteId, LogCategory.DATA_CRAWL, LogLevel.INFO, null);
			assertNull(status.listLogsJson(siteId, 0, 10));
			assertFalse(hasLine(context.getLogService().listLogs(null, LOGS, 0, 10), "off " + siteId));
		} finally {
			status.switchLog(null, true);
		}
	}

	@Test
	public void createsFinishesListsCountsAndReportsRuns() {
		Long siteId = newSite();
		// The run's rate is built from this queue's numbers: 5 and "s" give "5/s".
		context.getDataStore().insert(new Crawler_QueueTable(null, "fast", 5, "s", 10, 2));
		CrawlLogDao dao = context.getCrawlLogDao();
		CrawlLogApi reports = (CrawlLogApi) config.getService("crawlLog");
		// Counts are taken first and then compared relatively, because other tests also create
		// runs in the same database.
		int runs = reports.countLogs(siteId);
		int all = reports.countLogs(null);

		Long first = dao.create(siteId, "task", "fast");
		Long second = dao.create(siteId, "task", "fast");
		assertEquals(runs + 2, reports.countLogs(siteId).intValue());
		assertEquals(all + 2, reports.countLogs(null).intValue());
		assertEquals("5/s", dao.getLog(first).getRate());

		context.getProgressReporter().updateProgress(3, ChangeType.IN.name(), first);
		dao.finish(first, new Date());
		assertEquals(2, dao.listBySite(siteId, 0, 10).size());
		List<Crawler_CrawlDataLogTable> finished = dao.listFinished(siteId, 0, 10);
		assertEquals(1, finished.size());
		assertEquals(first, finished.get(0).getId());

		assertTrue(reports.buildPageLogJson(siteId, 0, 10).contains("\"id\":" + second));
		assertTrue(reports.buildRecentLogJson(siteId).contains("\"id\":" + first));
		String status = reports.buildStatusJson(null, new Long[] { first });
		assertTrue(status, status.contains("\"status\":\"1\""));
		assertTrue(status, status.contains("\"finishDate\""));
		// A site with no runs gives null rather than an empty JSON.
		assertNull(reports.buildRecentLogJson(newSite()));

		assertTrue(reports.deleteLog(second));
		assertFalse(reports.buildPageLogJson(siteId, 0, 10).contains("\"id\":" + second));
		assertEquals(runs + 1, reports.countLogs(siteId).intValue());
		assertEquals(all + 1, reports.countLogs(null).intValue());
	}

	@Test
	public void finishingARunCopiesItsCounters() {
		Long siteId = newSite();
		CrawlLogDao dao = context.getCrawlLogDao();
		Long logId = dao.create(siteId, "task", null);
		ProgressReporter progress = context.getProgressReporter();
		progress.updateProgress(2, ChangeType.IN.name(), logId);
		progress.updateProgress(1, ChangeType.OUT.name(), logId);
		// Counted under the run's id, so finishing the run copies it into the data count.
		context.getLogStatCounter().increaseForKey(1, ChangeType.FD.name(), String.valueOf(logId));
		LogStatCounter counter = context.getLogStatCounter();
		int siteData = counter.getCount(ChangeType.FD.name(), String.valueOf(siteId));

		// One minute in the past, so that it differs from the date given to the second finish
		// below.
		Date end = new Date(System.currentTimeMillis() - 60000);
		dao.finish(logId, end);
		Crawler_CrawlDataLogTable log = dao.getLog(logId);
		assertTrue(log.getIsFinished());
		assertEquals(1, log.getStatus().intValue());
		assertEquals(counter.getCount(ChangeType.IN.name(), String.valueOf(logId)), log.getUrlQueueIn());
		assertEquals(counter.getCount(ChangeType.OUT.name(), String.valueOf(logId)), log.getUrlQueueOut());
		assertEquals(counter.getCount(ChangeType.FD.name(), String.valueOf(logId)), log.getDataCount());
		// Finishing also adds the run's data count to the site's counter.
		assertEquals(siteData + log.getDataCount(), counter.getCount(ChangeType.FD.name(), String.valueOf(siteId)).intValue());
		assertEquals(end, context.getCacheManager().getSiteCache().getDate(String.valueOf(logId), CacheKey.FD.name()));

		dao.finish(logId, new Date());
		// A second finish leaves the first finish date in place.
		assertEquals(end, dao.getLog(logId).getFinishDate());
	}

	@Test
	public void switchesASiteConsoleLogOnAndReadsIt() {
		Long siteId = newSite();
		ConsoleLogService console = (ConsoleLogService) config.getService("consoleLog");
		assertTrue(console.consoleLogs(null, siteId, true));
		context.getLogService().recordStatus(siteId, LOGS, "console " + siteId, LogCategory.DATA_CRAWL, LogLevel.INFO);

		String text = console.readConsoleLogs(null, siteId, 0, 10);
		assertTrue(text, text.contains("console " + siteId));
		assertTrue(text, text.contains("\"date\""));
		// Reading takes the lines, so a second read finds none and gives null.
		assertNull(console.readConsoleLogs(null, siteId, 0, 10));
	}
}
