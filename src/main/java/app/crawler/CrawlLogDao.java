package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.Date;
import java.util.List;

/**
 * The crawl context's crawl log dao: the records of the crawl runs.
 */
public interface CrawlLogDao {

	Crawler_CrawlDataLogTable getLog(Long logId);

	void delete(Long logId);

	void finishStale(Long logId);

	void finish(Long logId, Date finishDate);

	Long create(Long siteId, String taskName, String queueName);

	Long createLog(Long siteId, String taskName, String queueName, boolean finished);

	Long save(Crawler_CrawlDataLogTable log);

	int countUnfinished(Long siteId, String taskName);

	List<Crawler_CrawlDataLogTable> listBySite(Long siteId, int start, Integer size);

	List<Crawler_CrawlDataLogTable> listFinished(Long siteId, int start, Integer size);

	void updateStatus(Long logId, int status);

	List<Crawler_CrawlDataLogTable> listPending(int start, Integer size);
}
