package com.evsaro.plugin;

/**
 * A plugin that fetches a page for the crawler.
 */
public interface UrlFetchPlugin {
}
