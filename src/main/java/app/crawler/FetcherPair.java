/*
 * Builds a member API client and an auth-headers client from the same proxy and licence code at
 * construction, and hands each out through its own getter.
 */
package app.crawler;

import java.net.Proxy;

public class FetcherPair {

	// 网页获取器
	private MemberApiClient httpFetcher;
	// Web网页获取器
	private AuthHeadersClient webFetcher;

	public FetcherPair(Proxy proxy, String licenceCode) {
		httpFetcher = new MemberApiClient(proxy, licenceCode);
		webFetcher = new AuthHeadersClient(proxy, licenceCode);
	}

	public MemberApiClient getHttpFetcher() {
		return httpFetcher;
	}

	public AuthHeadersClient getWebFetcher() {
		return webFetcher;
	}
}
