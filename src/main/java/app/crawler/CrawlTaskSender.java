package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * Sends crawl tasks to named queues. CrawlWorker calls retryTask with a null queue name and
 * CrawlStatus.RETRY when an in-process crawl throws.
 */
public interface CrawlTaskSender {

    public abstract void startSiteCrawl(Crawler_SiteTable site, Long crawlDataLogId);

    public abstract String sendTask(CrawlTaskBean task, String queueName);

    public abstract boolean retryTask(CrawlTaskBean task, Long siteId, String queueName, Integer status,
            boolean updateStatus);

}
