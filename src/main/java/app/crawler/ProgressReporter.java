package app.crawler;

/**
 * The crawl context's progress reporter: counts the URLs and data of a crawl
 * run or a site.
 */
public interface ProgressReporter {

	void updateProgress(int count, String type, Long logId);

	void updateSiteProgress(int count, String type, Long siteId);
}
