package app.crawler;

import java.net.Proxy;
import java.util.Map;

/**
 * Client for the remote {@code AuthHeaders} service at {@code _ah/remote/API002};
 * every call is delegated to the remote service instance.
 */
public final class AuthHeadersClient extends RemoteApiClient<AuthHeaders> implements AuthHeaders {

	/**
	 * This path is relative to the endpoint URL given to the constructor. Together they address
	 * the remote service.
	 */
	private static final String REMOTE_PATH = "_ah/remote/API002";

	public AuthHeadersClient(Proxy proxy, String endpointUrl) {
		super(proxy, endpointUrl, AuthHeaders.class, REMOTE_PATH);
	}

	@Override
	public String getRemoteName() {
		// Each method forwards its arguments unchanged to getApi(), with no local checks or
		// caching.
		return getApi().getRemoteName();
	}

	@Override
	public Map<String, String> signParams(Map<String, String> params) {
		return getApi().signParams(params);
	}

	@Override
	public Map<String, String> buildHeaders(Long timestamp, String secret, String message) {
		return getApi().buildHeaders(timestamp, secret, message);
	}

}
