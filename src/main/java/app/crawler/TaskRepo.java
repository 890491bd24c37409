package app.crawler;

/**
 * The crawl context's task repo: runs a queued task on the crawl URLs; its
 * parameter siteId names the site whose URLs it removes.
 */
public interface TaskRepo {

	void execute(TaskQuery query);
}
