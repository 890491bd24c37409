package app.crawler;

/**
 * What the plugin registry lists of one plugin.
 */
public class PluginInfo {
}
