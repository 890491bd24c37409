package app.crawler;

/**
 * The crawl context's crawl log dao.
 */
public interface CrawlLogDao {
}
