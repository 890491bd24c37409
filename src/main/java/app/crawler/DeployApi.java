package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

public interface DeployApi {

    public abstract void storeSiteTable(Crawler_SiteTable siteTable, Long deployInterval);

    public abstract String resolveUrl(CrawlTaskBean task, String srcUrl);

    public abstract boolean tryDeploy(CrawlTaskBean task, Long configId, String desc, Integer commandType,
            boolean isMust);

}
