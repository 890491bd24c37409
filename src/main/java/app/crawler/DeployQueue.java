package app.crawler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The deploy queue: new crawl data to be deployed to the active targets of its
 * site, and deploy runs that stopped, to be resumed. One worker thread takes
 * them in turn and runs them through the context's deploy service. A deploy of
 * a crawl run's data is work of that run until it ends.
 */
public class DeployQueue {

	private final CrawlContext context;

	/**
	 * One thread, so deploys run one at a time in the order they were queued.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new DaemonThreadFactory("deploy-queue"));

	private final CrawlWorker runs;

	public DeployQueue(CrawlContext context, CrawlWorker runs) {
		this.context = context;
		this.runs = runs;
	}

	/**
	 * Queues a saved crawl data row.
	 *
	 * @param logSeq
	 *            the crawl's log sequence, the deploy messages go to its log
	 * @param crawlDataLogId
	 *            the crawl run, its count of deployed rows goes up
	 */
	public void enqueueDeployed(final Long siteId, final Long crawlDataId, final String logSeq, String queueName,
			Long rulesVerId, final Long crawlDataLogId) {
		run(crawlDataLogId, new Runnable() {
			@Override
			public void run() {
				// Targets are looked up when the deploy runs, not when it is queued, so a rule
				// made active in between is included.
				context.getDeployService().deployFromCrawlData(crawlDataId, logSeq, targets(siteId), key(crawlDataLogId));
			}
		});
	}

	/**
	 * Queues a crawled row that was not saved.
	 */
	public void enqueueNew(final Long siteId, final Long urlId, final String data, final String url, final String md5,
			final String logSeq, String queueName, Long rulesVerId, final Long crawlDataLogId) {
		run(crawlDataLogId, new Runnable() {
			@Override
			public void run() {
				context.getDeployService().deployToTargets(siteId, urlId, data, url, md5, logSeq, targets(siteId), key(crawlDataLogId));
			}
		});
	}

	/**
	 * Queues the rest of a stopped run from offset on: of a site's pending
	 * crawl data if all, else of the failed deploys.
	 */
	public void enqueue(final int offset, final Long siteId, final String seedUrl, final boolean all) {
		// A resumed run belongs to no crawl run, so null is passed and it is not counted.
		run(null, new Runnable() {
			@Override
			public void run() {
				if (all) {
					context.getDeployService().deployAll(offset, siteId, RuleStatus.ACTIVE.name(), seedUrl);
				} else {
					context.getDeployService().redeployPending(offset);
				}
			}
		});
	}

	private List<DeployTarget> targets(Long siteId) {
		return context.getDeployRuleRepo().findTargets(siteId, RuleStatus.ACTIVE.name());
	}

	private static String key(Long crawlDataLogId) {
		return crawlDataLogId == null ? null : String.valueOf(crawlDataLogId);
	}

	private void run(final Long crawlDataLogId, final Runnable task) {
		// begin runs on the caller's thread before queuing, so the run cannot reach zero and
		// finish before this deploy starts. end runs whatever the task throws.
		runs.begin(crawlDataLogId);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					ExceptionLogger.log(e);
				} finally {
					runs.end(crawlDataLogId);
				}
			}
		});
	}
}
