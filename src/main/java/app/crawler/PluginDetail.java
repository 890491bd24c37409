package app.crawler;

import java.io.Serializable;

/**
 * A plugin as a crawl uses it: its class, settings and libraries.
 */
public class PluginDetail implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public PluginDetail copy() {
		try {
			return (PluginDetail) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
