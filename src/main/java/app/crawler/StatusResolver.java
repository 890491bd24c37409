package app.crawler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_QueueTable;

/**
 * The state of the crawl runs: their status, the rates of their queues and
 * the minutes after which a silent run counts as ended.
 */
public class StatusResolver {

	/**
	 * Only kept here and handed out by getStaleMinutes; nothing in this class compares a run's age
	 * with it.
	 */
	private final CrawlContext context;

	private final int staleMinutes;

	public StatusResolver(CrawlContext context, int staleMinutes) {
		this.context = context;
		this.staleMinutes = staleMinutes;
	}

	public int getStaleMinutes() {
		return staleMinutes;
	}

	/**
	 * @return the crawl rates of the queues, by queue name
	 */
	public Map<String, QueueRate> getQueueRates() {
		Map<String, QueueRate> rates = new HashMap<String, QueueRate>();
		// Every queue is read, with no filter; an empty table gives an empty map.
		List<Crawler_QueueTable> queues = context.getDataStore().query("select from " + Crawler_QueueTable.class.getName());
		for (Crawler_QueueTable queue : queues) {
			// Rate and unit are joined with a slash, e.g. rate 5 and unit "s" give "5/s", and a
			// null part prints as "null". Queues of one name overwrite each other, so the last one
			// read wins.
			rates.put(queue.getName(), new QueueRate(queue.getRate() + "/" + queue.getRateUnit()));
		}
		return rates;
	}

	/**
	 * @return the status of the crawl run (Crawler_CrawlDataLogTable.STATUS_*),
	 *         STATUS_STOP if there is no such run
	 */
	public int getStatus(String queueName, Long logId) {
		// queueName plays no part; the run is found by logId alone.
		Crawler_CrawlDataLogTable log = context.getDataStore().get(Crawler_CrawlDataLogTable.class, logId);
		return log == null ? Crawler_CrawlDataLogTable.STATUS_STOP : log.getStatus();
	}

	/**
	 * @return the status of the crawl run as text
	 */
	public String resolve(String queueName, Long logId) {
		return String.valueOf(getStatus(queueName, logId));
	}
}
