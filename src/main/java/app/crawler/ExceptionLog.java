package app.crawler;

/**
 * Logs an exception as an error or a warning.
 */
public final class ExceptionLog {

	private ExceptionLog() {
	}

	public static void error(Exception e) {
		LogUtil.error(e.toString(), e);
	}

	public static void warn(Exception e) {
		LogUtil.warn(e.toString());
	}
}
