package app.crawler;

/**
 * The crawl context's plugin registry.
 */
public interface PluginRegistry<T> {
}
