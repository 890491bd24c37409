/*
 * Contract for the crawl log store, keyed by site id and a cache key name. Record and update
 * methods each come in three forms: with level and remark, with level only, or with neither. It
 * also covers plain messages, formatting, exception text and paged listing. Callers in this code
 * pass LOGS as the key and a URL or file name as the logs value.
 */
package app.crawler;

import java.util.List;

public interface LogService{
	public void recordLog(Long siteId, String cacheKey, String logs,LogCategory logCategory, LogLevel logLevel, String remark);
	public void recordStatus(Long siteId, String cacheKey, String logs,LogCategory logCategory, LogLevel logLevel);
	public void recordEntry(Long siteId, String cacheKey, String logs,LogCategory logCategory);
	
	public void recordText(Long siteId,String cacheKey,String message);
	public void updateLog(Long siteId,String cacheKey,String logs,LogCategory logCategory, LogLevel logLevel, String remark);
	public void updateStatus(Long siteId,String cacheKey,String logs,LogCategory logCategory, LogLevel logLevel);
	public void updateEntry(Long siteId,String cacheKey,String logs,LogCategory logCategory);
	
	public void recordMessage(Long siteId, String cacheKey, String message);
	
	public String format(String message, Object... args);
	public String getErrorMessage(Exception e);
	public List<CrawlItem> listLogs(Long siteId,String cacheKey,Integer offset,Integer limit);
}
