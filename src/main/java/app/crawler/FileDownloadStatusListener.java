/*
 * Turns each progress callback from FileSavePlugin into a status update, a possible retry and a
 * log entry for the record bound by bindTask. bindTask must run before save, because save reads
 * statusRecord without a null check, and after unbindTask a save call fails on the null record. A
 * successful callback copies progress into the record and stores it, with status 1 at 100 percent
 * or more and 0 below that. A failed callback skips the store and queues a retry only while
 * retryTimes is below context.getPageCount().
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.plugin.FileSavePlugin;

/**
 * 监听文件下载状态
 */
public class FileDownloadStatusListener implements FileSavePlugin.FileDownloadStatusService {

	private CrawlContext context;
	private Crawler_FileDownloadStatusTable statusRecord;
	private int retryTimes;

	public FileDownloadStatusListener(CrawlContext context) {
		this.context = context;
	}

	public void bindTask(int retryTimes, Crawler_FileDownloadStatusTable statusRecord) {
		this.statusRecord = statusRecord;
		this.retryTimes = retryTimes;
	}

	public void unbindTask() {
		statusRecord = null;
	}

	@Override
	public void save(FileSavePlugin.FileDownloadStatusBo bo) {
		int status = 0;
		LogLevel logStatus = LogLevel.STATUS_FILE_DOWNLOAD_DOWNLOADING;
		String message = bo.getMessage();
		// A non-null exception forces the failure path, but bo may already carry a failure flag
		// with no exception.
		if (bo.getE() != null) {
			bo.setFailure(true);
			bo.setMessage(bo.getE().toString());
			message = bo.getE().getMessage();
			LogUtil.error("File download failure, url: " + statusRecord.getCrawlUrl() + ", origin file: " + statusRecord.getOriginalFile()
					+ ", " + message);
		} else if (bo.getPercentage() >= 100) {
			status = 1;
			logStatus = LogLevel.STATUS_FILE_DOWNLOAD_COMPLETED;
		} else {
			status = 0;
		}

		// Built from the retry count as it stood before any increment below, and used for both the
		// stored message and the log entry.
		String currentMessage = Messages.get("file.save.retry.times", retryTimes) + ", " + message;

		if (bo.isFailure()) {
			status = -1;// 此任务下次将重试
			logStatus = LogLevel.STATUS_FILE_DOWNLOAD_FAILURE;
			// Each failure uses up one retry: bound with 2 and a page count of 3, it queues retry
			// 3, and the next failure at 3 queues nothing.
			if (retryTimes < context.getPageCount()) {
				retryTimes = retryTimes + 1;
				context.getDownloadService().queueRetry(statusRecord.getId(), retryTimes);
			}
		} else {
			statusRecord.setMessage(truncateMessage(currentMessage));
			statusRecord.setPercentage(bo.getPercentage());
			statusRecord.setRate(bo.getRate());
			statusRecord.setStatus(status);
			statusRecord.setDownloadFileLength(bo.getDownloadFileLength());
			statusRecord.setFileLength(bo.getFileLength());

			context.getDataStore().update(statusRecord);
		}

		// The log entry is written on both success and failure.
		context.getCrawlLogger().recordLog(statusRecord.getSiteId(), CacheKey.LOGS.name(), statusRecord.getOriginalFile(), LogCategory.FILE_DOWNLOAD_RETRY,
				logStatus, currentMessage);
	}

	/**
	 * Cuts messages to 800 characters, so a 1000-character message keeps its first 800; null and
	 * empty strings come back as they are.
	 */
	private String truncateMessage(String msg) {
		if (msg != null && !"".equals(msg)) {
			return msg.length() > 800 ? msg.substring(0, 800) : msg;
		}

		return msg;
	}
}
