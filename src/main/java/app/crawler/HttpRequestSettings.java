package app.crawler;

/**
 * Settings of an HTTP request profile.
 */
public class HttpRequestSettings {

	/** The request methods of a profile. */
	public enum HttpVerb {
		GET, POST
	}
}
