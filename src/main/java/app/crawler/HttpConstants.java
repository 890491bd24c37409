package app.crawler;

/**
 * Constants of HTTP.
 */
public final class HttpConstants {

	private HttpConstants() {
	}

	/**
	 * The HTTP methods.
	 */
	public enum HttpVerb {
		GET, POST
	}
}
