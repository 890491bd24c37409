package app.crawler;

/**
 * The crawl context's cookie jar.
 */
public interface CookieJar {
}
