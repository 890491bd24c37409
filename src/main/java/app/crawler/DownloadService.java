package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The queue of failed file downloads: each is downloaded again, in turn, on
 * the queue's own thread, through the plugin of its status record.
 */
public class DownloadService {

	private final CrawlContext context;
	/**
	 * One thread, so retries run one after another in the order they were queued.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new DaemonThreadFactory("file-download-retry"));

	public DownloadService(CrawlContext context) {
		this.context = context;
	}

	/**
	 * Queues a failed download for its next try.
	 * 
	 * @param statusId
	 *            the download's status record
	 * @param retryTimes
	 *            the tries made again so far
	 */
	public void queueRetry(final Long statusId, final int retryTimes) {
		// Returns at once. The status record is read on the worker thread, so the retry sees the
		// record as it is when the retry runs, not as it was when queued.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Crawler_FileDownloadStatusTable table = context.getDataStore().get(
							Crawler_FileDownloadStatusTable.class, statusId);
					PluginDetail detail = context.getPluginDao().getPluginDetail(table.getPluginId());
					context.getFileSaveRunner().retryFileDownload(detail, table, retryTimes);
				} catch (RuntimeException e) {
					ExceptionLogger.log(e);
				}
			}
		});
	}
}
