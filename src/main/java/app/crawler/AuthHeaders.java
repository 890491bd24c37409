package app.crawler;

import java.util.Map;

/**
 * Signs the requests made to a remote crawler.
 */
public interface AuthHeaders {

	/**
	 * AuthHeadersClient forwards each of these calls to the remote API002 service.
	 */
	String getRemoteName();

	Map<String, String> signParams(Map<String, String> params);

	Map<String, String> buildHeaders(Long timestamp, String secret, String message);
}
