package app.crawler;

import java.util.List;

public interface LogService{
	public void recordLog(Long siteId, String category, String crawlUrl,LogCategory logCategory, LogLevel logLevel, String message);
	public void recordStatus(Long siteId, String category, String crawlUrl,LogCategory logCategory, LogLevel logLevel);
	public void recordEntry(Long siteId, String category, String crawlUrl,LogCategory logCategory);
	
	public void clearLogs(Long siteId,String category,String crawlUrl);
	public void updateLog(Long siteId,String category,String crawlUrl,LogCategory logCategory, LogLevel logLevel, String message);
	public void updateStatus(Long siteId,String category,String crawlUrl,LogCategory logCategory, LogLevel logLevel);
	public void updateEntry(Long siteId,String category,String crawlUrl,LogCategory logCategory);
	
	public void deleteLogs(Long siteId, String category, String crawlUrl);
	
	public String format(String message, Object... args);
	public String getErrorMessage(Exception e);
	public List<CrawlItem> listLogs(Long siteId,String sort,Integer offset,Integer limit);
}
