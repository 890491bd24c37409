package app.crawler;

import java.util.Map;

/**
 * Calls an API of another copy of this program at a full URL, through the
 * context's proxy.
 */
public class ApiInvoker {

	private final CrawlContext context;

	public ApiInvoker(CrawlContext context) {
		this.context = context;
	}

	/**
	 * @return a client of the API at url whose calls carry these headers
	 */
	public <T> T createClient(Class<T> api, String url, Map<String, String> headers) {
		int slash = url.lastIndexOf('/');
		return new RemoteApiClient<T>(context.getProxy(), url.substring(0, slash), api, url.substring(slash + 1))
				.createClient(headers);
	}
}
