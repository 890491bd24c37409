/*
 * Implements LogService with every method doing nothing: the void methods return at once, and
 * listLogs, getErrorMessage and format each return null. Callers using this implementation receive
 * no logs and must accept null results.
 */
package app.crawler;

import java.util.List;

/**
 * 空的抓取事件监听器
 */
public final class NoOpCrawlEventListener implements LogService {

	@Override
	public List<CrawlItem> listLogs(Long siteId, String cacheKey, Integer offset, Integer limit) {
		// Returns null rather than an empty list, so callers iterating the result must check for
		// null first.
		return null;
	}

	@Override
	public void updateStatus(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {

	}

	@Override
	public void recordStatus(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {

	}

	@Override
	public void recordMessage(Long siteId, String cacheKey, String message) {

	}

	@Override
	public void recordText(Long siteId, String cacheKey, String message) {

	}

	@Override
	public String getErrorMessage(Exception e) {
		return null;
	}

	@Override
	public String format(String format, Object... args) {
		// Ignores both the format and the args, yielding null rather than the unformatted text.
		return null;
	}

	@Override
	public void recordLog(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {

	}

	@Override
	public void recordEntry(Long siteId, String cacheKey, String logs, LogCategory logCategory) {

	}

	@Override
	public void updateLog(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {

	}

	@Override
	public void updateEntry(Long siteId, String cacheKey, String logs, LogCategory logCategory) {

	}
}
