/*
 * Maintains the crawl URLs of sites in a JDOQL-queried data store: importing and saving, looking
 * up, listing, counting, re-statusing and deleting them. Lookups by URL filter on the 64-bit FNV-1
 * hash of the URL together with siteId, then compare the full URL through a bound parameter, so a
 * different URL with the same hash never matches. saveUrl validates the URL, deduplicates it and
 * may queue it at once. The CU counter of the log stat counter is raised on insert and lowered on
 * delete, and status -44 is the one status that sets isInvalid.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.PersistenceManager;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public final class CrawlUrlService implements CrawlUrlApi {

	private CrawlContext	services;

	public CrawlUrlService(CrawlContext ctx) {
		this.services = ctx;
	}

	@Override
	public boolean importUrls(String type, Long siteId, String urls) {
		JSONObject jsonObj = JSONObject.fromObject(urls);
		@SuppressWarnings("unchecked")
		Map<String, List<String>> map = (Map<String, List<String>>) JSONObject.toBean(jsonObj, Map.class);
		Set<String> set = map.keySet();
		for (String baseUrl : set) {
			// A malformed base URL skips only its own links, and a failed link is logged without
			// stopping the loop; the method returns true in every case.
			try {
				URL url = new URL(baseUrl);
				List<String> list = map.get(baseUrl);
				for (String link : list) {
					try {
						String linkUrl = UrlUtils.resolveUrl(url, link);
						saveUrl(linkUrl, siteId, null);
					} catch (Exception e) {
						ExceptionLogger.log("SAVE ERROR.\n\tsiteId:" + siteId + "\n\turl:" + baseUrl, e);
					}
				}
			} catch (MalformedURLException e) {
				ExceptionLogger.log(e);
			}
		}
		return true;
	}

	@Override
	public String getUrlById(Long id) {
		// Returns the url of the first matching row, or null when no row has this id.
		List<?> list = services.getDataStore()
				.query("select from " + Crawler_CrawlUrlTable.class.getName() + " where id==" + id);
		if (list == null || list.size() == 0) {
			return null;
		}
		return ((Crawler_CrawlUrlTable) list.get(0)).getUrl();
	}

	@Override
	public Crawler_CrawlUrlTable findCrawlUrlById(Long id) {
		return services.getDataStore().get(Crawler_CrawlUrlTable.class, id);
	}
	
	@Override
	public Crawler_CrawlUrlTable findCrawlUrlByUrl(Long siteId, String url) {
		DataStore ds = services.getDataStore();
		Long urlHash = hashUrl(url);
		// The hash narrows the candidates and url==urlParam drops any colliding URL; when
		// duplicates exist, only the first row is returned.
		String sql = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash==" + urlHash + " & siteId==" + siteId
				+ " & url==urlParam parameters String urlParam";
		@SuppressWarnings("unchecked")
		List<Crawler_CrawlUrlTable> list = ds.query(sql, url);
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	@Override
	public boolean saveUrl(String url, Long siteId, Long parentId) {
		if (url == null) {
			return false;
		}
		url = url.trim();
		if ("".equals(url)) {
			return false;
		}

		Crawler_SiteTable siteTable = services.getSiteService().findSite(siteId);

		String checkUrlRegex = siteTable.getUrlCheckRegex();
		String crawlUrlRegex = "^https?://";
		if (checkUrlRegex != null && !"".equals(checkUrlRegex)) {
			crawlUrlRegex = checkUrlRegex;
		}
		Pattern urlPattern = Pattern.compile(crawlUrlRegex);
		Matcher matcher = urlPattern.matcher(url);
		if (!matcher.find()) {
			return false;
		}

		Long urlHash = hashUrl(url);
		String sql = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash==" + urlHash + " & siteId==" + siteId
				+ " & url==urlParam parameters String urlParam";
		// Locking on the interned URL stops two threads in this JVM from both finding no row and
		// inserting it twice; the same URL saved for two sites shares one lock.
		synchronized (url.intern()) {
			DataStore ds = services.getDataStore();
			@SuppressWarnings("unchecked")
			List<Crawler_CrawlUrlTable> list = ds.query(sql, url);
			Crawler_CrawlUrlTable crawlUrl = null;
			if (list == null || list.isEmpty()) {
				crawlUrl = new Crawler_CrawlUrlTable();
				crawlUrl.setSiteId(siteId);
				crawlUrl.setUrl(url);
				crawlUrl.setStatus(0);
				crawlUrl.setIsInvalid(false);
				crawlUrl.setCreateDate(new Date());
				crawlUrl.setUrlHash(hashUrl(url));
				ds.insert(crawlUrl);

				// Counters move only on a real insert: CU by one for the site, plus a DAU progress
				// update.
				services.getLogStatCounter().increaseForKey(1, ChangeType.CU.name(), siteId.toString());
				services.getProgressReporter().updateSiteProgress(1, ChangeType.DAU.name(), siteId);
			} else {
				crawlUrl = list.get(0);
				int status = crawlUrl.getStatus();
				// an invalidated url (-44) is re-queued when it is saved again
				if (status == -44) {
					crawlUrl.setStatus(0);
					crawlUrl.setIsInvalid(false);
					crawlUrl.setUpdateDate(new Date());
					ds.update(crawlUrl);
				}

				// remove duplicates, keep the first record
				int listSize = list.size();
				if (listSize > 1) {
					for (int i = 1; i < listSize; i++) {
						Crawler_CrawlUrlTable duplicate = list.get(i);
						ds.delete(duplicate);
					}
				}
			}
			// Only sites that are both auto and realtime submit at once, and they do so for new
			// and existing URLs alike, passing the URL twice, the site's queue name, parentId and
			// delay.
			if (siteTable.isAuto()) {
				if(siteTable.isRealtimeCrawl()){
					String region = siteTable.getQueueName();
					services.getTaskQueue().submitCrawlData(siteId, crawlUrl.getId(), url, url,
							false, false, null, 0, region, parentId , 0, 1, 0,
							siteTable.getDelay(), 0);
				}
			}
		}
		return true;
	}

	/**
	 * Every urlHash filter and stored urlHash comes from this one function, so changing it would
	 * stop all existing rows from matching.
	 */
	private Long hashUrl(String url) {
		return HashAlgorithm.FNV1_64_HASH.hash(url);
	}

	@Override
	public int removeUrls(Long siteId, String[] urls) {
		int count = 0;
		for (String url : urls) {
			count += removeUrl(siteId, url);
		}
		return count;
	}

	@Override
	public int removeUrl(Long siteId, String url) {
		Long urlHash = hashUrl(url);
		String sql = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash==" + urlHash + " && siteId==" + siteId
				+ " & url==urlParam parameters String urlParam";
		// Deletes every row with this hash, site and exact URL; when deleteByQuery returns null,
		// the count and the counter change are both zero.
		Long removed = services.getDataStore().deleteByQuery(sql, url);
		int count = 0;
		if (removed != null) {
			count = removed.intValue();
		}

		services.getLogStatCounter().increaseForKey(-count, ChangeType.CU.name(), siteId.toString());
		return count;
	}

	@Override
	public final boolean deleteCrawlUrl(Crawler_CrawlUrlTable crawlUrl) {
		services.getDataStore().delete(crawlUrl);

		services.getLogStatCounter().increaseForKey(-1, ChangeType.CU.name(), crawlUrl.getSiteId().toString());
		return true;
	}

	@Override
	public boolean hasUrlsForSite(Long siteId) {
		long count = services.getDataStore()
				.count("select from " + Crawler_CrawlUrlTable.class.getName() + " where siteId==" + siteId);
		if (count < 1) {
			return false;
		}
		return true;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Crawler_CrawlUrlTable updateStatus(Long id, Integer status) {
		Crawler_CrawlUrlTable crawlUrl = null;
		DataStore ds = services.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		try {
			Class clz = Crawler_CrawlUrlTable.class;
			crawlUrl = (Crawler_CrawlUrlTable) ds.get(pm, clz, id);
			if (crawlUrl == null) {
				return null;
			}
			crawlUrl.setStatus(status);
			// -44 sets isInvalid to true and any other status clears it, e.g. status 2 gives
			// isInvalid false.
			if (crawlUrl.getStatus() == -44) {
				crawlUrl.setIsInvalid(true);
			} else {
				crawlUrl.setIsInvalid(false);
			}
			crawlUrl.setUpdateDate(new Date());
		} finally {
			pm.close();
		}
		return crawlUrl;
	}

	@Override
	public Crawler_CrawlUrlTable resetUrlStatus(Long id, Integer status) {
		Crawler_CrawlUrlTable crawlUrl = null;
		DataStore ds = services.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		try {
			Class<Crawler_CrawlUrlTable> clz = Crawler_CrawlUrlTable.class;
			crawlUrl = ds.get(pm, clz, id);
			if (crawlUrl == null) {
				return null;
			}
			// Unlike updateStatus, also clears the check digest and resets errorTimes to 0 before
			// setting the status.
			crawlUrl.setCheckDigest(null);
			crawlUrl.setErrorTimes(0);
			crawlUrl.setStatus(status);
			if (crawlUrl.getStatus() == -44) {
				crawlUrl.setIsInvalid(true);
			} else {
				crawlUrl.setIsInvalid(false);
			}
			crawlUrl.setUpdateDate(new Date());
		} finally {
			pm.close();
		}
		return crawlUrl;
	}

	@Override
	public Crawler_CrawlUrlTable updateCrawlUrl(Crawler_CrawlUrlTable crawlUrl) {
		DataStore ds = services.getDataStore();
		crawlUrl.setUpdateDate(new Date());
		ds.update(crawlUrl);
		return crawlUrl;
	}

	@Override
	public List<Crawler_CrawlUrlTable> listUrls(Long siteId, String url, String status, Integer offset, Integer size) {
		// Pages in two steps: first the ids for rows offset to offset+size, then those rows. With
		// url "u", status "1" and siteId 5, the first query reads "... where  urlHash==H &
		// siteId==5 & status==1 & url==urlParam parameters String urlParam order by createDate
		// desc".
		String query = "select id from " + Crawler_CrawlUrlTable.class.getName();
		String where = " where ";
		if (StringUtils.isNotEmpty(url)) {
			Long urlHash = hashUrl(url);
			query += where + " urlHash==" + urlHash;
			where = " & ";
		}
		query += where + " siteId==" + siteId;
		if (StringUtils.isNotEmpty(status)) {
			// A non-numeric status throws NumberFormatException here.
			query += " & status==" + Integer.parseInt(status);
		}
		List<String> params = new ArrayList<String>();
		if (StringUtils.isNotEmpty(url)) {
			query += " & url==urlParam parameters String urlParam";
			params.add(url);
		}
		query += " order by createDate desc";

		DataStore ds = services.getDataStore();
		@SuppressWarnings("unchecked")
		List<String> ids = null;
		if (params == null || params.isEmpty()) {
			ids = ds.queryRange(query, offset, offset + size);
		} else {
			ids = ds.queryRange(query, offset, offset + size, params.toArray());
		}
		if (ids == null || ids.isEmpty()) {
			// An empty page yields null, not an empty list.
			return null;
		}
		// The order is repeated because contains() alone does not keep the page's createDate
		// order.
		query = "select from " + Crawler_CrawlUrlTable.class.getName() + " where :p.contains(id) order by createDate desc";
		@SuppressWarnings("unchecked")
		List<Crawler_CrawlUrlTable> list = ds.query(query, ids);
		return list;
	}

	@Override
	public int countUrls(Long siteId, String url, String status) {
		// Builds the same filters as listUrls but counts without paging and narrows the long
		// result to int.
		String query = "select from " + Crawler_CrawlUrlTable.class.getName();
		String where = " where ";
		if (StringUtils.isNotEmpty(url)) {
			Long urlHash = hashUrl(url);
			query += where + " urlHash==" + urlHash;
			where = " & ";
		}
		query += where + " siteId==" + siteId;
		if (StringUtils.isNotEmpty(status)) {
			query += " & status==" + Integer.parseInt(status);
		}
		List<String> params = new ArrayList<String>();
		if (StringUtils.isNotEmpty(url)) {
			query += " & url==urlParam parameters String urlParam";
			params.add(url);
		}
		DataStore ds = services.getDataStore();
		int count = 0;
		count = (int) ds.count(query, params.toArray());
		return count;
	}

	@Override
	public List<Crawler_CrawlUrlTable> listPendingUrls(Long siteId, int start, int size) {
		DataStore ds = services.getDataStore();
		// Only valid rows, oldest first. The (long) cast widens start before the addition, so
		// start Integer.MAX_VALUE with size 10 ends at 2147483657 instead of wrapping negative.
		List<?> ids = ds.queryRange("select id from " + Crawler_CrawlUrlTable.class.getName() + " where siteId==" + siteId
				+ " & isInvalid==false order by createDate asc", start, (long) start + size);
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		@SuppressWarnings("unchecked")
		List<Crawler_CrawlUrlTable> urls = ds.query("select from " + Crawler_CrawlUrlTable.class.getName()
				+ " where :p.contains(id) order by createDate asc", ids);
		return urls;
	}

}
