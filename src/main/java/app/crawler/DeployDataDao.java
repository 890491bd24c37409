package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;

import java.util.List;

/**
 * The deploys that failed, kept to be deployed again until the retry limit.
 */
public interface DeployDataDao {

	/**
	 * @return the failed deploys below the retry limit, from index from up to,
	 *         not including, index to
	 */
	List<Crawler_CrawlDataDeployTable> pageDeployTables(int from, int to);

	void markSucceeded(Crawler_CrawlDataDeployTable deployTable);

	void markFailed(Crawler_CrawlDataDeployTable deployTable);

	void saveFailedDeploy(Long crawlDataId, DeployTarget target, Long siteId, Long originalUrlId, String content,
			String url, String md5);
}
