package app.crawler;

/**
 * The crawl context's site repo.
 */
public interface SiteRepo {
}
