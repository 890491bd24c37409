package app.crawler;

/**
 * The crawl context's batch repo.
 */
public interface BatchRepo {
}
