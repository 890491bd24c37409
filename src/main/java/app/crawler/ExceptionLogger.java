package app.crawler;

/**
 * Writes exceptions to the application log (see {@link LogUtil}).
 */
public final class ExceptionLogger {

	private ExceptionLogger() {
	}

	public static void log(Exception e) {
		LogUtil.logException(e);
	}

	public static void log(String message, Exception e) {
		LogUtil.error(message, e);
	}

	public static void logMessage(String message) {
		LogUtil.error(message);
	}

	public static void logWarning(String message, Exception e) {
		// Only the exception's toString goes into the warning, not its stack trace.
		LogUtil.warn(message + ": " + e);
	}
}
