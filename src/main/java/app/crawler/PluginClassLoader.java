package app.crawler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of the plugins' jars, on top of the program's own classes.
 */
public class PluginClassLoader extends URLClassLoader {

	public PluginClassLoader() {
		super(new URL[0], PluginClassLoader.class.getClassLoader());
	}

	/**
	 * Adds the jar at the path to the jars classes are loaded from.
	 */
	public void loadJar(CrawlContext context, String path) {
		try {
			addURL(new File(path).toURI().toURL());
		} catch (MalformedURLException e) {
			ExceptionLogger.log(path, e);
		}
	}
}
