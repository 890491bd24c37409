package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The in-process worker: holds the queued crawl data messages and runs the
 * queued crawl tasks, URLs and URL tasks on its own threads.
 */
public class CrawlWorker implements RequestQueue, CrawlQueue, UrlQueue, TaskRepo {

	private static final int THREADS = 4;

	private final CrawlContext context;

	private final BlockingQueue<Request> messages = new LinkedBlockingQueue<Request>();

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
		messages.add(request);
	}

	@Override
	public Request take() throws InterruptedException {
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
		for (Iterator<Request> it = messages.iterator(); it.hasNext();) {
			Request request = it.next();
			if (request instanceof CrawlDataMessage
					&& String.valueOf(value).equals(((CrawlDataMessage) request).getParams().get(name))) {
				it.remove();
			}
		}
	}

	@Override
	public void push(final CrawlTaskBean task, final String queueName) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					context.getDeployApi().resolveUrl(task, queueName);
				} catch (RuntimeException e) {
					LogUtil.error("Crawl task not sent: " + task.getRemark(), e);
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
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					context.getCookieService().crawlData(task);
				} catch (RuntimeException e) {
					LogUtil.error("Crawl failed: " + task.getRemark(), e);
					context.getDeployApi().tryDeploy(task, task.getOwnerId(), null, CrawlStatus.RETRY, true);
				}
			}
		});
	}

	@Override
	public void startCrawl(final Long siteId, final String queueName, final Long crawlDataLogId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Crawler_SiteTable site = context.getSiteService().findSite(siteId);
				List<Crawler_CrawlUrlTable> urls = context.getCrawlUrlApi().listPendingUrls(siteId, 0, Integer.MAX_VALUE);
				for (int i = 0; urls != null && i < urls.size(); i++) {
					Crawler_CrawlUrlTable url = urls.get(i);
					context.getTaskQueue().submitCrawlData(siteId, url.getId(), url.getUrl(), url.getUrl(), false, false,
							null, 1, queueName, crawlDataLogId, 0, 1, 0, site.getDelay(), 0);
				}
			}
		});
	}

	@Override
	public void enqueue(final Long siteId, final String url, final Long parentId) {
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
				context.getLogStatCounter().increaseForKey((int) -count, ChangeType.CU.name(), siteId);
			}
		});
	}
}
