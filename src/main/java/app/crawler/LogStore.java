package app.crawler;

import java.util.List;

public interface LogStore {
	
	List<CrawlItem>                queryLogs(Object pattern);
	
	void                           saveLogs(Object pattern, CrawlItem items);
	
	void                           deleteLogs(Object pattern);

}
