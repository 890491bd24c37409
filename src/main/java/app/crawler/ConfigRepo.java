package app.crawler;

/**
 * The crawl context's config repo.
 */
public interface ConfigRepo {
}
