package app.crawler;

/**
 * The crawl context's site record repo.
 */
public interface SiteRecordRepo {
}
