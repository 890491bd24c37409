package app.crawler;

/**
 * The crawl context's http request service.
 */
public interface HttpRequestService {
}
