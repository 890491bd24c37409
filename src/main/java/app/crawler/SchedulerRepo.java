package app.crawler;

/**
 * The crawl context's scheduler repo.
 */
public interface SchedulerRepo {
}
