/*
 * Contract for querying, saving and deleting crawl log items filed under an Object key.
 */
package app.crawler;

import java.util.List;

public interface LogStore {
	
	List<CrawlItem>                queryLogs(Object key);
	
	void                           saveLogs(Object key, CrawlItem item);
	
	void                           deleteLogs(Object key);

}
