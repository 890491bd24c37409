package app.crawler;

/**
 * The crawl context's session store.
 */
public interface SessionStore {
}
