package app.crawler;

/**
 * The crawl context's plugin settings.
 */
public interface PluginSettings {
}
