package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The in-process worker: holds the queued crawl data messages and runs the
 * queued crawl tasks, URLs and URL tasks on its own threads. A crawl run is
 * finished when the last of its queued and running work ends.
 */
public class CrawlWorker implements RequestQueue, CrawlQueue, UrlQueue, TaskRepo {

	/**
	 * Every send, crawl, start, URL save, delete and handler loop shares these four threads. Each
	 * handler passed to start() holds one thread for as long as its loop runs.
	 */
	private static final int THREADS = 4;

	private final CrawlContext context;

	private final BlockingQueue<Request> messages = new LinkedBlockingQueue<Request>();

	/** The queued and running work of each crawl run. */
	private final Map<Long, Integer> runWork = new HashMap<Long, Integer>();

	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new DaemonThreadFactory("crawl-worker"));

	public CrawlWorker(CrawlContext context) {
		this.context = context;
	}

	/**
	 * Starts a handler's loop over the queued messages on a worker thread.
	 */
	public void start(TaskHandler handler) {
		executor.execute(handler);
	}

	@Override
	public void add(Request request) {
		// The run is counted before the message is queued. Otherwise a taker could call done
		// first, that end would be ignored, and the later begin would never be ended.
		begin(runOf(request));
		messages.add(request);
	}

	@Override
	public void done(Request request) {
		end(runOf(request));
	}

	/**
	 * Only a CrawlDataMessage carries a run, as the string param crawlDataLogId. Other requests
	 * give null, which begin and end ignore. A non-numeric id throws NumberFormatException.
	 */
	private static Long runOf(Request request) {
		String id = request instanceof CrawlDataMessage
				? (String) ((CrawlDataMessage) request).getParams().get("crawlDataLogId") : null;
		return id == null ? null : Long.valueOf(id);
	}

	/**
	 * Counts a piece of work of the crawl run, such as a deploy of its data,
	 * until {@link #end(Long)}.
	 */
	public synchronized void begin(Long crawlDataLogId) {
		if (crawlDataLogId != null) {
			Integer work = runWork.get(crawlDataLogId);
			runWork.put(crawlDataLogId, work == null ? 1 : work + 1);
		}
	}

	public synchronized void end(Long crawlDataLogId) {
		// An end with no open count for the run is ignored, so a count never goes below zero.
		if (crawlDataLogId == null || !runWork.containsKey(crawlDataLogId)) {
			return;
		}
		int work = runWork.get(crawlDataLogId) - 1;
		if (work > 0) {
			runWork.put(crawlDataLogId, work);
			return;
		}
		// The entry is dropped at zero, so a later begin for the same run starts again from 1.
		runWork.remove(crawlDataLogId);
		Crawler_CrawlDataLogTable log = context.getCrawlLogDao().getLog(crawlDataLogId);
		// A log that is already finished keeps its first finish date.
		if (log != null && !log.getIsFinished()) {
			context.getCrawlLogDao().finish(crawlDataLogId, new Date());
		}
	}

	@Override
	public Request take() throws InterruptedException {
		// Blocks until a message is queued.
		return messages.take();
	}

	@Override
	public void removeBySiteId(Long siteId) {
		removeByParam("siteId", siteId);
	}

	@Override
	public void removeByLogId(Long crawlDataLogId) {
		removeByParam("crawlDataLogId", crawlDataLogId);
	}

	private void removeByParam(String name, Long value) {
		// The queue's iterator is weakly consistent, so messages added during the scan may or may
		// not be removed.
		for (Iterator<Request> it = messages.iterator(); it.hasNext();) {
			Request request = it.next();
			if (request instanceof CrawlDataMessage
					&& String.valueOf(value).equals(((CrawlDataMessage) request).getParams().get(name))) {
				it.remove();
				// Each removed message ends its run's count, just as done would.
				end(runOf(request));
			}
		}
	}

	@Override
	public void push(final CrawlTaskBean task, final String queueName) {
		// The run stays open until the send ends, whether or not it throws.
		begin(task.getCrawlDataLogId());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					context.getCrawlTaskSender().sendTask(task, queueName);
				} catch (RuntimeException e) {
					LogUtil.error("Crawl task not sent: " + task.getCrawlUrl(), e);
				} finally {
					end(task.getCrawlDataLogId());
				}
			}
		});
	}

	/**
	 * A task that fails is retried as its crawler's failures are, and becomes
	 * a failed URL past the retry limit.
	 */
	@Override
	public void dispatch(final CrawlTaskBean task) {
		begin(task.getCrawlDataLogId());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					context.getCookieService().crawlData(task);
				} catch (RuntimeException e) {
					LogUtil.error("Crawl failed: " + task.getCrawlUrl(), e);
					// The retry runs before end in finally, so the run cannot finish while the
					// retry is being made. Only a RuntimeException leads to a retry.
					context.getCrawlTaskSender().retryTask(task, task.getSiteId(), null, CrawlStatus.RETRY, true);
				} finally {
					end(task.getCrawlDataLogId());
				}
			}
		});
	}

	@Override
	public void startCrawl(final Long siteId, final String queueName, final Long crawlDataLogId) {
		// Counted before listing starts, so the run cannot finish while its pending URLs are still
		// being submitted.
		begin(crawlDataLogId);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Crawler_SiteTable site = context.getSiteService().findSite(siteId);
					// A null list submits nothing.
					List<Crawler_CrawlUrlTable> urls = context.getCrawlUrlApi().listPendingUrls(siteId, 0, Integer.MAX_VALUE);
					for (int i = 0; urls != null && i < urls.size(); i++) {
						Crawler_CrawlUrlTable url = urls.get(i);
						context.getTaskQueue().submitCrawlData(siteId, url.getId(), url.getUrl(), url.getUrl(), false, false,
								null, 1, queueName, crawlDataLogId, 0, 1, 0, site.getDelay(), 0);
					}
				} finally {
					end(crawlDataLogId);
				}
			}
		});
	}

	@Override
	public void enqueue(final Long siteId, final String url, final Long parentId) {
		// This is not counted as run work, because saving a URL carries no crawl data log id.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				context.getCrawlUrlApi().saveUrl(url, siteId, parentId);
			}
		});
	}

	@Override
	public void execute(TaskQuery query) {
		final String siteId = query.getParam("siteId");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				long count = context.getDataStore().deleteByQuery(
						"select from " + Crawler_CrawlUrlTable.class.getName() + " where siteId==" + siteId);
				// The site's CU counter drops by the number of URLs deleted.
				context.getLogStatCounter().increaseForKey((int) -count, ChangeType.CU.name(), siteId);
			}
		});
	}
}
