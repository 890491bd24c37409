package app.crawler;

/**
 * A plugin that can't be installed.
 */
public class PluginInstallException extends Exception {
	private static final long serialVersionUID = 1L;

	public PluginInstallException(String message, Throwable cause) {
		super(message, cause);
	}
}
