package app.crawler;

/**
 * The crawl context's rule matcher.
 */
public interface RuleMatcher {
}
