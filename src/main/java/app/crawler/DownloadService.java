package app.crawler;

/**
 * The crawl context's download service.
 */
public interface DownloadService {
}
