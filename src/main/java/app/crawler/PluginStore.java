package app.crawler;

/**
 * The crawl context's plugin store.
 */
public interface PluginStore {
}
