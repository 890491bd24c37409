/*
 * Stores and reads crawled record rows through a JDO-backed data store, and turns one page's crawl
 * result into saved rows and queue entries. Readers that need a row's data member first add it to
 * a named fetch group on a new PersistenceManager. They then load the rows, detach copies and
 * close the manager in a finally block, so callers can still use the objects after the manager is
 * gone. processPageData parses a page's JSON records and digests each one. It checks that digest
 * against the URL's old digest and the store, optionally saves the record, and then pushes it to
 * the URL queue or the deploy queue. Rows are matched by a 64-bit FNV-1 hash of site id plus
 * digest, together with the digest itself.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.FetchGroup;
import javax.jdo.FetchPlan;
import javax.jdo.PersistenceManager;

/**
 * Holds only the shared context and fetches every store and service from it on each call, so an
 * instance keeps no state between requests.
 */
public final class CrawlDataServiceImpl implements CrawlDataDao {
    private CrawlContext services;

    public CrawlDataServiceImpl(CrawlContext services) {
        this.services = services;
    }

    @Override
    public Crawler_CrawlDataTable loadCrawlData(Long id) {
        DataStore dataStore = services.getDataStore();
        Crawler_CrawlDataTable crawlData = dataStore.get(Crawler_CrawlDataTable.class, id);
        // Unlike the detached loaders, which return null, this one raises ObjectNotFoundException
        // when no row has the id.
        if (crawlData == null) {
            throw new ObjectNotFoundException("Object with id \"" + id + "\" not found ! ");
        }
        return crawlData;
    }

    @Override
    public Crawler_CrawlDataTable loadCrawlDataDetached(Long id) {
        Crawler_CrawlDataTable crawlData = null;
        DataStore dataStore = services.getDataStore();
        PersistenceManager pm = dataStore.getPersistenceManager();
        try {
            // register serialized field ...
            FetchGroup fg = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");
            // Adding data to the group, and the group to this manager's fetch plan, makes the
            // detached copy carry the data member after the manager is closed.
            fg.addMember("data");
            FetchPlan fp = pm.getFetchPlan();
            fp.addGroup("serializedField");

            crawlData = dataStore.get(pm, Crawler_CrawlDataTable.class, id);
            if (crawlData != null) {
                // Returns null when no row matches, and the copy is taken before pm closes in the
                // finally block.
                crawlData = pm.detachCopy(crawlData);
            }
        } finally {
            pm.close();
        }

        return crawlData;
    }

    @Override
    public List<Crawler_CrawlDataTable> findPendingCrawlDataIds(Long siteId, int start, int end) {
        // Status: 0 => pending
        String query = "select id from " + Crawler_CrawlDataTable.class.getName() + " where status==0";
        // siteId is concatenated into the filter, and null means pending rows of every site.
        if (siteId != null) {
            query += " & siteId==" + siteId;
        }
        DataStore dataStore = services.getDataStore();
        // The first query fetches only ids for the range start..end. The second loads full rows
        // for just those ids on a manager with the data fetch group.
        List<Long> ids = dataStore.queryRange(query, start, end);
        if (ids != null && !ids.isEmpty()) {
            List<Crawler_CrawlDataTable> rows = null;
            PersistenceManager pm = dataStore.getPersistenceManager();
            try {
                // register serialized field ...
                FetchGroup fg = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");
                fg.addMember("data");
                FetchPlan fp = pm.getFetchPlan();
                fp.addGroup("serializedField");

                // Rows come back oldest first by createDate, whatever order the ids arrived in.
                query = "select from " + Crawler_CrawlDataTable.class.getName() + " where :p.contains(id) order by createDate asc";
                rows = dataStore.query(pm, query, ids);
                if (rows != null && !rows.isEmpty()) {
                    rows = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(rows);
                }
            } finally {
                pm.close();
            }
            return rows;
        }
        // Returns null, not an empty list, when no pending ids fall in the range.
        return null;
    }

    @Override
    public List<Crawler_CrawlDataTable> findCrawlDataByIds(Long[] dataIds) {
        // Null or empty input returns null without opening a manager.
        if (dataIds == null || dataIds.length == 0) {
            return null;
        }

        // prepare data ids
        List<Long> ids = Arrays.asList(dataIds);
        List<Crawler_CrawlDataTable> rows = null;
        DataStore dataStore = services.getDataStore();
        PersistenceManager pm = dataStore.getPersistenceManager();
        try {
            // register serialized field ...
            FetchGroup fg = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");
            fg.addMember("data");
            FetchPlan fp = pm.getFetchPlan();
            fp.addGroup("serializedField");

            String query = "select from " + Crawler_CrawlDataTable.class.getName() + " where :p.contains(id) order by createDate asc";
            // Ids with no row are simply absent, and the result follows createDate order, not the
            // order of dataIds.
            rows = dataStore.query(pm, query, ids);
            if (rows != null && !rows.isEmpty()) {
                rows = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(rows);
            }
        } finally {
            pm.close();
        }
        return rows;
    }

    @Override
    public String getCachedSiteName(Map<Long, String> siteNameCachedMap, Long siteId) {
        // The caller owns the map and keeps it across calls. A miss costs one site lookup and
        // stores the name, so later calls for that siteId skip the lookup. Because containsKey is
        // used, a cached null name is also returned without a lookup.
        if (siteNameCachedMap.containsKey(siteId)) {
            return siteNameCachedMap.get(siteId);
        }
        String siteName = services.getSiteService().findSite(siteId).getName();
        siteNameCachedMap.put(siteId, siteName);
        return siteName;
    }

    @Override
    public boolean processPageData(Crawler_SiteTable site, Crawler_CrawlUrlTable crawlUrl, Long urlId,
            String originalUrl, String url, String catchedData,
            Integer status, Integer pageTimes, Long rulesVerId, String logSeq,
            Long crawlDataLogId, boolean isFirstReturn) {
        // catchedData is parsed as a list of records, each record a list of name/value DataBeans.
        List<List<DataBean>> records = new JsonUtil<List<List<DataBean>>>() {
        }.fromJson(catchedData);
        // Stays true only while no record proves new to the store, and it decides the return value
        // at the end.
        boolean alreadyCrawled = true;
        // With no records the result is the same test used at the end: true only when the site
        // forbids repeat data and there is either no URL row or a row that already has an old
        // digest.
        if (records == null || records.isEmpty()) {
            // nothing to parse
            return !site.isRepeatData() && (crawlUrl == null || crawlUrl.getOldMd5Digest() != null);
        }

        // split deploy targets
        List<DeployTarget> deployTargets = services.getDeployRuleRepo().findTargets(site.getId(), RuleStatus.ACTIVE.name());
        // Both lists stay null when the site has no active targets. Otherwise type "4" targets go
        // to urlDeployTargets and all others to luceneDeployTargets.
        List<DeployTarget> urlDeployTargets = null;
        List<DeployTarget> luceneDeployTargets = null;
        if (deployTargets != null && !deployTargets.isEmpty()) {
            urlDeployTargets = new ArrayList();
            luceneDeployTargets = new ArrayList();
            // A target bound to a deploy id is used only when that id equals rulesVerId. Targets
            // with a null deploy id apply to every call.
            for (DeployTarget target : deployTargets) {
                // get target for this invoking
                if (target.getDeployId() != null && !rulesVerId.equals(target.getDeployId())) {
                    continue;
                }
                if ("4".equals(target.getTargetType())) {
                    urlDeployTargets.add(target);
                } else {
                    luceneDeployTargets.add(target);
                }
            }
        }

        // check if need to reverse
        if (site.isNewDataInEndPage()) {
            // For sites flagged newDataInEndPage the list is reversed so the loop starts from the
            // last record of the page. The order matters because the loop may break at the first
            // record equal to the URL's old digest.
            Collections.reverse(records);
        }

        // parse crawled entity data
        String minDigest = null; // record the minDigest if the record not in db
        int size = records.size();
        for (int k = 0; k < size; k++) {
            List<DataBean> item = records.get(k);
            // Empty records are skipped without changing alreadyCrawled or minDigest.
            if (item == null || item.isEmpty()) {
                continue;
            }

            //parse crawled entity
            String catchedDataStr = JsonUtil.toJson(item);
            // The digest depends on site, original URL and either the unique fields or the whole
            // record JSON. The same record read from the same listing URL therefore always yields
            // the same digest.
            String md5Digest = computeRecordDigest(site.getId(), originalUrl, item, catchedDataStr);

            // check md5Digest
            if (crawlUrl != null && md5Digest.equals(crawlUrl.getOldMd5Digest())) {
                //find out that digest already as oldmd5Md5
                if (!site.isRepeatData()) {
                    //site not allow repeat, break;
                    break;
                }
                // Reached when the record matches the digest kept on the URL from an earlier run.
                // A site without repeat data stops the whole loop here. A repeat site either skips
                // this record or goes on to save and deploy it, depending on notSaveRepeatData.
                if (site.isNotSaveRepeatData()) {
                    // need not save repeat data, skip ...
                    continue;
                }
            } else {
                //if not oldmd5Md5 query datastore
                if (existsByDigest(site.getId(), md5Digest)) {
                    //find out that digest have existed crawl data in datastore
                    if (!site.isRepeatData()) {
                        //need increament , just pass
                        continue;
                    }
                    // A digest already in the store, but not the URL's old one, is skipped for
                    // non-repeat sites. Repeat sites continue to save and deploy it unless
                    // notSaveRepeatData is set.
                    if (site.isNotSaveRepeatData()) {
                        // need not save repeat data, skip ...
                        continue;
                    }
                } else {
                    // handle incremental crawling mode
                    if (crawlUrl != null && isFirstReturn && pageTimes.intValue() == 1 && originalUrl.equals(url)) {
                        // The condition is the same for every record of one call, so minDigest
                        // ends up as the digest of the last new record the loop reaches. It is set
                        // only on the first return of page 1 when url equals originalUrl.
                        minDigest = md5Digest;
                    }
                    // handle data save ...
                    alreadyCrawled = false;
                }
            }

            Crawler_CrawlDataTable crawlData = null;
            // When saving is on, an existing row with this digest is reused instead of inserting
            // another. A save failure is logged and the record is skipped entirely, including
            // deployment.
            if (site.isSaveData()) {
                // check if is already exists
                crawlData = findByDigest(site.getId(), md5Digest);
                if (crawlData == null) {
                    try {
                        crawlData = saveCrawlData(urlId, catchedDataStr,
                                url, md5Digest, site.getId(), 0, null, crawlDataLogId,
                                null);
                    } catch (Exception e) {
                        LogUtil.info("Save data failure, url:" + url + ", log:" + e.toString());
                        continue;
                    }
                }
            }

            if (urlDeployTargets != null && !urlDeployTargets.isEmpty()) {
                // specially for urls
                Map<String, String> metaValues = new HashMap<String, String>();
                // Field values are keyed by bean name, so a later bean with the same name
                // overwrites an earlier one.
                if (item != null) {
                    for (DataBean bean : item) {
                        metaValues.put(bean.getName(), bean.getValue());
                    }
                }
                for (DeployTarget target : urlDeployTargets) {
                    Long targetUrlId = target.getTargetUrlId();
                    // Each URL target names the field holding the URL to enqueue. Values that are
                    // empty or do not start with http in any letter case are ignored.
                    String targetUrl = metaValues.get(target.getFieldName());
                    if (targetUrl == null || "".equals(targetUrl) || !targetUrl.toLowerCase().startsWith("http")) {
                        continue;
                    } else {
                        // build target url context ...
                        int deployStatus = -1;
                        // deployStatus stays -1 if enqueueing throws and becomes 1 on success.
                        // Either outcome is appended to the saved row's deploy log when a row
                        // exists.
                        try {
                            UrlQueue urlQueue = services.getUrlQueue();
                            urlQueue.enqueue(targetUrlId, targetUrl, crawlDataLogId);
                            // The PS counter, keyed by crawl log id, counts URLs enqueued for that
                            // log.
                            if (crawlDataLogId != null) {
                                services.getLogStatCounter().increaseForKey(1, ChangeType.PS.name(), String.valueOf(crawlDataLogId));
                            }
                            deployStatus = 1;
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                        if (crawlData != null) {
                            updateDeployStatus(crawlData, target.getId(), deployStatus);
                        }
                    }
                }
            }

            // A saved row is queued by its id. Without a saved row, the raw record JSON, URL and
            // digest are queued instead.
            if (luceneDeployTargets != null && !luceneDeployTargets.isEmpty()) {
                // save to main lucene db targets ...   
                if (crawlData != null) {
                    DeployQueue dq = services.getDeployService().getDeployQueue();
                    dq.enqueueDeployed(site.getId(), crawlData.getId(), logSeq, site.getDeployQueueName(), rulesVerId, crawlDataLogId);
                } else {
                    // if save data false , just enqueueNew
                    DeployQueue dq = services.getDeployService().getDeployQueue();
                    dq.enqueueNew(site.getId(), urlId, catchedDataStr, url, md5Digest, logSeq, site.getDeployQueueName(), rulesVerId, crawlDataLogId);
                }
            }
        }

        // minDigest is only set when crawlUrl is non-null, so the update below always has a URL
        // row to write to.
        if (minDigest != null) {
            // record the minDigest from incremental crawling strategy 
            crawlUrl.setNewMd5Digest(minDigest);
            // refresh the newMD5Digest value, after every successfully capture
            services.getCrawlUrlApi().updateCrawlUrl(crawlUrl);
        }
        // Any new record makes the result false; otherwise the empty-records test applies.
        // Example: a non-repeat site whose URL row has an old digest, with every record already
        // known, returns true.
        if (alreadyCrawled) {
            if (!site.isRepeatData() && (crawlUrl == null || crawlUrl.getOldMd5Digest() != null)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Starts from siteId + ">" + originalUrl and appends the value of every field flagged unique.
     * Only when no field is unique is the full record JSON appended instead. Example: site 7, URL
     * u and unique values a and b digest the string "7>uab". If digesting throws, the method
     * returns null.
     */
    private String computeRecordDigest(Long siteId, String originalUrl, List<DataBean> row, String catchedDataStr) {
        String content = siteId + ">" + originalUrl;
        boolean isUnique = false;
        for (DataBean dataBean : row) {
            if (dataBean.isUnique()) {
                isUnique = true;
                content += dataBean.getValue();
            }
        }
        if (!isUnique) {
            content += catchedDataStr;
        }
        try {
            return DigestUtil.digest(content);
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public Crawler_CrawlDataTable findByDigest(Long siteId, String md5Digest) {
        DataStore dataStore = services.getDataStore();
        StringBuilder builder = new StringBuilder();
        builder.append("select from ").append(Crawler_CrawlDataTable.class.getName()).append(" where ");
        // The indexed hash narrows the search, and siteId plus the full digest separate rows whose
        // hashes collide. The first match is returned, or null.
        Long digestHash = computeDigestHash(siteId, md5Digest);
        builder.append("md5DigestHash==").append(digestHash).append(" && siteId==").append(siteId).append("  & md5Digest=='").append(md5Digest).append("'");
        List<Crawler_CrawlDataTable> rows = dataStore.query(builder.toString());
        if (rows != null && !rows.isEmpty()) {
            return rows.get(0);
        }
        return null;
    }

    @Override
    public boolean existsByDigest(Long siteId, String md5Digest) {
        DataStore dataStore = services.getDataStore();
        StringBuilder builder = new StringBuilder();
        builder.append("select from ").append(Crawler_CrawlDataTable.class.getName()).append(" where ");
        Long digestHash = computeDigestHash(siteId, md5Digest);
        // Uses the same hash, site and digest filter as findByDigest but only counts matches.
        builder.append("md5DigestHash==").append(digestHash).append(" && siteId==").append(siteId).append(" && md5Digest=='").append(md5Digest).append("'");
        if (dataStore.count(builder.toString()) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashes the decimal site id followed by the digest string. saveCrawlData stores this same
     * value, so the lookups find a row only if both sides build it identically.
     */
    private Long computeDigestHash(Long siteId, String md5Digest) {
        return HashAlgorithm.FNV1_64_HASH.hash(siteId + md5Digest);
    }

    @Override
    public Crawler_CrawlDataTable saveCrawlData(Long urlId,
            String catchedDataStr, String crawlUrl, String md5Digest,
            Long siteId, Integer crawlStatus, Date createDate, Long crawlDataLogId,
            String checkLog) {
        DataStore dataStore = services.getDataStore();
        Crawler_CrawlDataTable crawlData = new Crawler_CrawlDataTable();
        crawlData.setData(new Text(catchedDataStr));
        crawlData.setCrawlUrl(crawlUrl);
        crawlData.setMd5Digest(md5Digest);
        crawlData.setCreateDate(new Date());
        crawlData.setSiteId(siteId);
        // Must equal what computeDigestHash gives for the same pair, or findByDigest and
        // existsByDigest will not find this row.
        crawlData.setMd5DigestHash(computeDigestHash(siteId, md5Digest));
        crawlData.setCrawlUrlId(urlId);
        crawlData.setStatus(crawlStatus);
        crawlData.setCheckLog(checkLog);
        dataStore.insert(crawlData);
        // update change log for CrawlData flag
        services.getProgressReporter().updateSiteProgress(1, ChangeType.DFD.name(), siteId);

        // update counter levels
        services.getLogStatCounter().increaseForKey(1, ChangeType.CD.name(), siteId.toString());
        // Each insert counts once under CD for the site and, when a crawl log id is given, once
        // under FD for that log.
        if (crawlDataLogId != null) {
            services.getLogStatCounter().increaseForKey(1, ChangeType.FD.name(), String.valueOf(crawlDataLogId));
        }
        return crawlData;
    }

    @Override
    public Crawler_CrawlDataTable findLatestCrawlData(Long siteId) {
        // find out the latest Crawler_CrawlDataTable
        Crawler_CrawlDataTable crawlData = null;
        DataStore ds = services.getDataStore();
        PersistenceManager pm = ds.getPersistenceManager();
        try {
            // register serialized field ...
            FetchGroup fg = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");
            fg.addMember("data");
            FetchPlan fp = pm.getFetchPlan();
            fp.addGroup("serializedField");

            // Sorting newest first and taking range 0..1 yields the site's latest row, or null
            // when the site has none.
            String query = "select from " + Crawler_CrawlDataTable.class.getName() + " where siteId==" + siteId + " order by createDate desc";
            List<Crawler_CrawlDataTable> rows = ds.queryRange(pm, query, 0, 1);
            if (rows != null && !rows.isEmpty()) {
                crawlData = pm.detachCopy(rows.get(0));
            }
        } finally {
            pm.close();
        }
        return crawlData;
    }

    @Override
    public List<Crawler_CrawlDataTable> listCrawlData(Long siteId, Integer offset, Integer size,
            Date startTime, Date endTime) {
        // build query
        DataStore dataStore = services.getDataStore();
        StringBuilder query = new StringBuilder();
        query.append("select id from ").append(Crawler_CrawlDataTable.class.getName());
        query.append(" where siteId==").append(siteId);

        // find ids for paging use ...
        final List<Object> paramValues = new ArrayList(2);
        // Date bounds are passed as declared query parameters. With only endTime set, no date
        // filter is added.
        if (startTime != null && endTime != null) {
            query.append(" & createDate >= startTimeParam  & createDate <= endTimeParam parameters java.util.Date startTimeParam, java.util.Date endTimeParam");
            paramValues.add(startTime);
            paramValues.add(endTime);
        } else if (startTime != null) {
            query.append(" & createDate >= startTimeParam parameters java.util.Date startTimeParam");
            paramValues.add(startTime);
        }
        // Sorting by id after createDate gives rows with equal timestamps a fixed order across
        // pages.
        query.append(" order by createDate desc, id desc");


        // start to query data ids for paging use 
        int limit = offset + size;
        List<Long> ids;
        if (paramValues.isEmpty()) {
            ids = dataStore.queryRange(query.toString(), offset, limit);
        } else {
            ids = dataStore.queryRange(query.toString(), offset, limit, paramValues.toArray());
        }

        if (ids == null || ids.isEmpty()) {
            return null;
        }

        //query details information for paging data ids
        List<Crawler_CrawlDataTable> rows = null;
        PersistenceManager pm = dataStore.getPersistenceManager();
        try {
            // register serialized field ...
            FetchGroup fg = pm.getFetchGroup(Crawler_CrawlDataTable.class, "serializedField");
            fg.addMember("data");
            FetchPlan fp = pm.getFetchPlan();
            fp.addGroup("serializedField");

            query = new StringBuilder();
            query.append("select from ").append(Crawler_CrawlDataTable.class.getName());
            // The detail query repeats the sort so the rows come back in the same order as the id
            // page.
            query.append(" where :p.contains(id) order by createDate desc, id desc");
            rows = dataStore.query(pm, query.toString(), ids);
            if (rows != null && !rows.isEmpty()) {
                rows = (List<Crawler_CrawlDataTable>) pm.detachCopyAll(rows);
            }
        } finally {
            pm.close();
        }

        return rows;
    }

    @Override
    public void appendDeployLog(Long crawlDataId, Long deployId, int status) {
        // Entries have the form deployId:status:millis and are joined with ";". Example:
        // "5:1:1000" followed by deploy 6 with status -1 becomes "5:1:1000;6:-1:2000".
        String log = deployId + ":" + status + ":" + System.currentTimeMillis();
        Crawler_CrawlDataTable crawlData = null;
        DataStore ds = services.getDataStore();
        PersistenceManager pm = ds.getPersistenceManager();
        try {
            crawlData = ds.get(pm, Crawler_CrawlDataTable.class, crawlDataId);
            if (crawlData != null) {
                if (crawlData.getDeployLog() != null && !"".equals(crawlData.getDeployLog())) {
                    log = crawlData.getDeployLog() + ";" + log;
                    // When the joined log would exceed 200 characters the method returns early,
                    // and neither status nor log is set.
                    if (log.length() > 200) {
                        return;
                    }
                }
                crawlData.setStatus(1);
                crawlData.setDeployLog(log);
            }

        } finally {
            pm.close();
        }
    }

    @Override
    public void updateDeployStatus(Crawler_CrawlDataTable crawlData, Long deployId, int status) {
        String log = deployId + ":" + status + ":" + System.currentTimeMillis();
        // Uses the same 200-character limit as appendDeployLog. Past it, neither the passed object
        // nor the stored row is changed.
        if (crawlData.getDeployLog() != null && !"".equals(crawlData.getDeployLog())) {
            log = crawlData.getDeployLog() + ";" + log;
            if (log.length() > 200) {
                return;
            }
        }
        // the caller passes the same row for each of its targets
        crawlData.setDeployLog(log);

        DataStore ds = services.getDataStore();
        PersistenceManager pm = ds.getPersistenceManager();
        try {
            // The row is reloaded by primary key in its own manager, and status and log are set on
            // that managed copy. The log was set on the passed object first, so the next target's
            // call appends to it.
            crawlData = ds.get(pm, Crawler_CrawlDataTable.class, crawlData.primaryKey());
            crawlData.setStatus(1);
            crawlData.setDeployLog(log);
        } finally {
            pm.close();
        }
    }
}
