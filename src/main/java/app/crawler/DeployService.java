package app.crawler;

import java.util.List;

/**
 * The crawl context's deploy service: deploys crawl data to the deploy targets
 * of its site.
 */
public interface DeployService {

	void deployAll(int offset, Long siteId, String mdVersion, String seedUrl);

	void redeployPending(int offset);

	String previewDeploy(Long id, Long deployId);

	String deployToRules(Long siteId, Long crawlDataId);

	void deployToTargets(Long siteId, Long originalUrlId, String content, String url, String md5, String siteUrl,
			List<DeployTarget> targets, String dataDigest);

	void deployFromCrawlData(Long dataId, String siteUrl, List<DeployTarget> targets, String dataDigest);

	DeployQueue getDeployQueue();

	FlagService getFlagService();
}
