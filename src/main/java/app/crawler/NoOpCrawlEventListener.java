package app.crawler;

import java.util.List;

/**
 * 空的抓取事件监听器
 */
public final class NoOpCrawlEventListener implements LogService {

	@Override
	public List<CrawlItem> listLogs(Long taskId, String level, Integer pageIndex, Integer pageSize) {
		return null;
	}

	@Override
	public void updateStatus(Long taskId, String url, String report, LogCategory type, LogLevel level) {

	}

	@Override
	public void recordStatus(Long taskId, String url, String report, LogCategory type, LogLevel level) {

	}

	@Override
	public void recordMessage(Long taskId, String logLevel, String logType) {

	}

	@Override
	public void recordText(Long taskId, String logLevel, String logType) {

	}

	@Override
	public String getErrorMessage(Exception e) {
		return null;
	}

	@Override
	public String format(String format, Object... args) {
		return null;
	}

	@Override
	public void recordLog(Long taskId, String url, String message, LogCategory type, LogLevel level, String startTime) {

	}

	@Override
	public void recordEntry(Long taskId, String url, String startTime, LogCategory type) {

	}

	@Override
	public void updateLog(Long taskId, String url, String message, LogCategory type, LogLevel level, String startTime) {

	}

	@Override
	public void updateEntry(Long taskId, String url, String startTime, LogCategory type) {

	}
}
