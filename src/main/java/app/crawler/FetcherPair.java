package app.crawler;

import java.net.Proxy;

public class FetcherPair {

	// 网页获取器
	private MemberApiClient httpFetcher;
	// Web网页获取器
	private RemoteCrawlClient webFetcher;

	public FetcherPair(Proxy proxy, String licenceCode) {
		httpFetcher = new MemberApiClient(proxy, licenceCode);
		webFetcher = new RemoteCrawlClient(proxy, licenceCode);
	}

	public MemberApiClient getHttpFetcher() {
		return httpFetcher;
	}

	public RemoteCrawlClient getWebFetcher() {
		return webFetcher;
	}
}
