package app.crawler;

/**
 * The crawl context's crawl data dao.
 */
public interface CrawlDataDao {
}
