package app.crawler;

/**
 * The crawl context's site monitor.
 */
public interface SiteMonitor {
}
