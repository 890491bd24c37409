package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * Builds the crawl request of a site from its rules and settings.
 */
public interface CrawlDataProvider {

	CrawlRequest2 getCrawlData(Crawler_SiteTable site, Long rulesVerId);

	CrawlRequest2 getCachedDataForm(String md5Digest, Long rulesVerId);

	CrawlRequest2 getDefaultCrawlData(Crawler_SiteTable site);

	CrawlRequest2 getCrawlDataForRules(Crawler_SiteTable site, Long rulesVerId);

	CrawlRequest2 createCrawlDataForm(Crawler_SiteTable site, Long rulesVerId, Long[] ruleIds);
}
