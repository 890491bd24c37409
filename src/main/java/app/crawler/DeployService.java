package app.crawler;

/**
 * The crawl context's deploy service.
 */
public interface DeployService {
}
