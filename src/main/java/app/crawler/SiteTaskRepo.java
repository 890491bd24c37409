package app.crawler;

/**
 * The crawl context's site task repo.
 */
public interface SiteTaskRepo {
}
