package app.crawler;

/**
 * The crawl context's crawl rule repo.
 */
public interface CrawlRuleRepo {
}
