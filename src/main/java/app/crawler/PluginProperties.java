package app.crawler;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The settings of a plugin, read from their text form.
 */
public class PluginProperties extends Properties {
	private static final long serialVersionUID = 1L;

	public void loadFromString(String text) {
		try {
			load(new StringReader(text));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
