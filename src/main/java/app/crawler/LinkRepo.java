package app.crawler;

/**
 * The crawl context's link repo.
 */
public interface LinkRepo {
}
