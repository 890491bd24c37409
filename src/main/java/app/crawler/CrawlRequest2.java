package app.crawler;

import java.io.Serializable;

/**
 * What a crawl of one page needs: the site, its rules and the fetch settings.
 */
public class CrawlRequest2 implements Serializable {
	private static final long serialVersionUID = 1L;
}
