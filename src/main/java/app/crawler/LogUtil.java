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

	/** Same as {@link #info(String)}. */
	public static void logInfo(String message) {
		info(message);
	}

	/** Same as {@link #info(String)}. */
	public static void log(String message) {
		info(message);
	}

	public static void warn(String message) {
		LOG.warn(message);
	}

	/** Same as {@link #warn(String)}. */
	public static void logWarn(String message) {
		warn(message);
	}

	/** Same as {@link #warn(String)}. */
	public static void logWarning(String message) {
		warn(message);
	}

	public static void error(String message) {
		LOG.error(message);
	}

	/** Same as {@link #error(String)}. */
	public static void logError(String message) {
		error(message);
	}

	public static void error(String message, Throwable e) {
		LOG.error(message, e);
	}

	/** Same as {@link #error(String, Throwable)}. */
	public static void errorWithException(String message, Throwable e) {
		error(message, e);
	}

	public static void logException(Throwable e) {
		error(e.getMessage(), e);
	}
}
