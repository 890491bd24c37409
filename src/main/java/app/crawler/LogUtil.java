package app.crawler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Static shortcuts to the application log (commons-logging). */
public final class LogUtil {

	private static final Log LOG = LogFactory.getLog(LogUtil.class);

	private LogUtil() {
	}

	public static void info(String message) {
		LOG.info(message);
	}

	public static void warn(String message) {
		LOG.warn(message);
	}

	public static void error(String message) {
		LOG.error(message);
	}

	public static void error(String message, Throwable e) {
		LOG.error(message, e);
	}

	/**
	 * The log text is the exception's message, which may be null; the stack trace is still
	 * written.
	 */
	public static void logException(Throwable e) {
		error(e.getMessage(), e);
	}
}
