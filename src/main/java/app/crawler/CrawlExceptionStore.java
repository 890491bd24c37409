package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;

import java.util.Date;
import java.util.List;

/**
 * The failed URLs in the data store: a crawl task that still fails at its
 * retry limit is kept here, and counted in its crawl run's failures (FE),
 * or its site's when it has no run.
 */
public class CrawlExceptionStore implements CrawlExceptionDao {

	private final CrawlContext context;

	public CrawlExceptionStore(CrawlContext context) {
		this.context = context;
	}

	@Override
	public Crawler_CrawlUrlExceptionTable findException(Long id) {
		return context.getDataStore().get(Crawler_CrawlUrlExceptionTable.class, id);
	}

	/**
	 * The table keeps no level, so exceptionLevel selects nothing.
	 */
	@Override
	public List<Crawler_CrawlUrlExceptionTable> listExceptions(Long siteId, String exceptionLevel, Integer offset,
			Integer size) {
		return context.getDataStore().queryRange("select from " + Crawler_CrawlUrlExceptionTable.class.getName()
				+ " where siteId==" + siteId + " order by createDate desc", offset, offset + size);
	}

	@Override
	public void saveFailedTask(Long logId, Long originalUrlId, String originalUrl, String crawlUrl,
			Integer pageTimes, Long siteId) {
		Crawler_CrawlUrlExceptionTable failed = new Crawler_CrawlUrlExceptionTable();
		failed.setSiteId(siteId);
		failed.setOriginalUrlId(originalUrlId);
		failed.setCrawlUrl(crawlUrl);
		failed.setCreateDate(new Date());
		context.getDataStore().insert(failed);
		// a crawl run's failures are added to its site's when the run finishes
		context.getLogStatCounter().increaseForKey(1, ChangeType.FE.name(), String.valueOf(logId != null ? logId : siteId));
	}
}
