package app.crawler;

/**
 * The crawl context's task repo.
 */
public interface TaskRepo {
}
