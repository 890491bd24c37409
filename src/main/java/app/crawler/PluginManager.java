package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginTable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * The plugin folder and its plugins: under the folder that the setting
 * plugin.root names, each plugin is a folder plugin/&lt;dir&gt;/ with its
 * config.xml and jar. The folder's files are read by paths from that root
 * (/plugin/&lt;dir&gt;/config.xml), as a web application reads its resources.
 * Installed jars are loaded by one {@link PluginClassLoader}.
 */
public class PluginManager {

	/** The entry of a plugin's jar that holds its default settings. */
	public static final String PLUGIN_PROPERTIES = "plugin.properties";

	private final CrawlContext context;
	private final File root;
	private final PluginClassLoader classLoader = new PluginClassLoader();

	public PluginManager(CrawlContext context, String root) {
		this.context = context;
		this.root = new File(root);
	}

	public PluginClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * @return the paths of the entries of the folder at the path, a folder's
	 *         ending in /; null if there is no such folder
	 */
	public Set<String> getResourcePaths(String path) {
		File[] files = new File(root, path).listFiles();
		if (files == null) {
			return null;
		}
		Set<String> paths = new TreeSet<String>();
		for (File f : files) {
			paths.add(path + f.getName() + (f.isDirectory() ? "/" : ""));
		}
		return paths;
	}

	/**
	 * @return the file at the path, or null if there is none
	 */
	public InputStream getResourceAsStream(String path) {
		try {
			return new FileInputStream(getRealPath(path));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public String getRealPath(String path) {
		return new File(root, path).getAbsolutePath();
	}

	/**
	 * Installs a plugin: its main class is the Main-Class of its jar's
	 * manifest, its settings the jar's plugin.properties, if any.
	 * 
	 * @param folder
	 *            the plugin folder
	 * @param path
	 *            the plugin's folder, as /plugin/&lt;dir&gt;/
	 * @param targetPath
	 *            the jar's path from the root
	 * @param inPlace
	 *            true: the jar is at targetPath already (the callers' only
	 *            case)
	 * @return the new plugin
	 */
	public Crawler_PluginTable install(PluginManager folder, String path, String targetPath, byte[] content,
			boolean inPlace, String name, String type, String[] platform, String label, Integer order)
			throws PluginInstallException {
		String mainclass;
		String properties = null;
		try {
			JarInputStream jar = new JarInputStream(new ByteArrayInputStream(content));
			try {
				mainclass = jar.getManifest() == null ? null
						: jar.getManifest().getMainAttributes().getValue("Main-Class");
				for (JarEntry e; (e = jar.getNextJarEntry()) != null;) {
					if (PLUGIN_PROPERTIES.equals(e.getName())) {
						properties = new String(StreamHelper.readBytes(jar), "UTF-8");
						break;
					}
				}
			} finally {
				jar.close();
			}
		} catch (IOException e) {
			throw new PluginInstallException(targetPath, e);
		}
		if (mainclass == null) {
			throw new PluginInstallException(targetPath + ": no Main-Class", null);
		}
		String jarPath = folder.getRealPath(targetPath);
		return context.getPluginDao().createPlugin(path, jarPath, mainclass, name, type, properties, platform,
				new String[] { "/" + targetPath }, label, order);
	}

	/**
	 * Deletes a stored plugin file, named file/&lt;name&gt; in the plugin table,
	 * from the folder file/ under the root.
	 * 
	 * @param name
	 *            /&lt;name&gt;
	 */
	public void deleteFile(String name) {
		new File(root, "file" + name).delete();
	}
}
