package app.crawler;

/**
 * The crawl context's page parser.
 */
public interface PageParser {
}
