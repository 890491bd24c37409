package app.crawler;

import java.util.List;

/**
 * The crawl context's deploy service: deploys crawl data to the deploy targets
 * of its site.
 */
public interface DeployService {

	void deployAll(int offset, Long siteId, String status, String seedUrl);

	void redeployPending(int offset);

	String previewDeploy(Long crawlDataId, Long deployId);

	String deployToRules(Long siteId, Long crawlDataId);

	void deployToTargets(Long siteId, Long originalUrlId, String content, String url, String md5, String logSeq,
			List<DeployTarget> targets, String crawlDataLogKey);

	void deployFromCrawlData(Long crawlDataId, String logSeq, List<DeployTarget> targets, String crawlDataLogKey);

	DeployQueue getDeployQueue();

	/**
	 * HttpRequestAdminServiceImpl records table changes through this flag service.
	 */
	FlagService getFlagService();
}
