package app.crawler;

/**
 * The crawl context's dedup service.
 */
public interface DedupService {
}
