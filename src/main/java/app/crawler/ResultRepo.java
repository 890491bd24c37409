package app.crawler;

/**
 * The crawl context's result repo.
 */
public interface ResultRepo {
}
