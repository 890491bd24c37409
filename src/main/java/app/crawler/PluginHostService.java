package app.crawler;

/**
 * Restarts or unloads what runs a plugin configuration after it changed.
 * Plugins run inside this program: a changed configuration's detail is
 * evicted from the cache and rebuilt at its next use, so there is no host of
 * its own to restart or unload.
 */
public class PluginHostService {

	public void restartHost(Long configId) {
	}

	public void unloadHost(Long configId) {
	}
}
