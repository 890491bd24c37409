package app.crawler;

/**
 * The crawl context's url check service.
 */
public interface UrlCheckService {
}
