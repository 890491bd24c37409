/*
 * Maintains a site's crawl URL records: listing and counting them, deleting or resetting chosen
 * rows, removing a whole site's URLs through the task repository, and submitting one URL as a
 * crawl task. All work goes through the shared context, whose data store holds the rows and whose
 * log stat counter keeps a per-site URL count under the CU change type. deleteUrls lowers that
 * counter by the rows it removes, and countUrls reads it when no filter is given.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * URL 爬取相关业务的实现。
 *
 * <p>负责 URL 列表查询、删除、重置、重新抓取以及站点 URL 生命周期维护。</p>
 */
public final class CrawlUrlServiceImpl implements CrawlUrlAdmin {
    private CrawlContext context;

    /**
     * 创建 URL 服务实现。
     *
     * @param context 爬虫模块上下文。
     */
    public CrawlUrlServiceImpl(CrawlContext context) {
        this.context = context;
    }

    /**
     * 记录站点 URL 缓存更新的日志。
     *
     * @param siteId 站点 ID。
     * @return 永远返回 {@code true}。
     */
    @Override
    public boolean clearSiteUrlCache(Long siteId) {
        // Only writes an info log; the site ID is not used and nothing else is changed.
        LogUtil.info(Messages.get("site.update.urls.cache"));
        return true;
    }

    /**
     * 记录站点 URL 集合的变更。
     *
     * @param siteId 站点 ID。
     * @return 永远返回 {@code true}。
     */
    @Override
    public boolean recordUrlChange(Long siteId) {
        // Records a CU change flag for the site, using the site ID both as the owner and as the
        // key string.
        context.getDeployService().getFlagService().recordChange(siteId, Crawler_CrawlUrlTable.class.getName(), ChangeType.CU.name(), siteId.toString(), 0);
        return true;
    }

    /**
     * 删除指定站点下的所有 URL。
     *
     * @param siteId 站点 ID。
     * @return 永远返回 {@code true}；删除通过任务仓储执行。
     */
    @Override
    public boolean removeSiteUrls(Long siteId) {
        // The query carries only the site ID and default options; which task runs and what it
        // removes is up to the task repository.
        TaskOptions options = new TaskOptions();
        TaskQuery query = new TaskQuery();
        query.addParam("siteId", siteId.toString());
        query.setOptions(options);
        context.getTaskRepo().execute(query);
        return true;
    }

    /**
     * 批量删除 URL 记录。
     *
     * @param siteId 站点 ID。
     * @param urlIds 待删除的 URL ID 数组。
     * @return 永远返回 {@code true}。
     */
    @Override
    public boolean deleteUrls(Long siteId, Long[] urlIds) {
        // Only rows that still exist are deleted and counted, so the counter drops by the real
        // number removed. Example: three IDs with one already gone lower the site's CU count by 2.
        int count = 0;
        DataStore dataStore = context.getDataStore();
        for (Long urlId : urlIds) {
            Crawler_CrawlUrlTable urlTable = dataStore.get(Crawler_CrawlUrlTable.class, urlId);
            if (urlTable != null) {
                dataStore.delete(urlTable);
                count++;
            }
        }
        context.getLogStatCounter().increaseForKey(-count, ChangeType.CU.name(), siteId.toString());
        return true;
    }

    /**
     * 重置一批 URL 的抓取状态，清空抓取历史与摘要信息。
     *
     * @param siteId 站点 ID。
     * @param urlIds 待重置的 URL ID 数组。
     * @return 永远返回 {@code true}。
     */
    @Override
    public boolean resetUrls(Long siteId, Long[] urlIds) {
        DataStore dataStore = context.getDataStore();
        for (Long urlId : urlIds) {
            Crawler_CrawlUrlTable urlTable = dataStore.get(Crawler_CrawlUrlTable.class, urlId);
            if (urlTable != null) {
                // Puts the row back to status 0 with no digests, no error count and no digest
                // update record; missing IDs are skipped and the site's URL count is left
                // unchanged.
                urlTable.setStatus(0);
                urlTable.setIsInvalid(false);
                urlTable.setNewMd5Digest(null);
                urlTable.setOldMd5Digest(null);
                urlTable.setCheckDigest(null);
                urlTable.setErrorTimes(0);
                urlTable.setMd5DigestUpdateCount(0);
                urlTable.setMd5DigestUpdateDate(null);
                dataStore.update(urlTable);
            }
        }
        return true;

    }

    @Override
    public String submitCrawlTask(Long siteId, Long urlId, String url) {
        // The data log row is created first so the task can carry its ID, and the random log
        // sequence is returned so the caller can follow this run.
        String logSeq = UUID.randomUUID().toString();
        Long crawlDataLogId = context.getCrawlLogDao().create(siteId, null, null);
        CrawlTaskBean crawlTaskBean = new CrawlTaskBean(null, null, urlId, null, url, logSeq, 1, false, crawlDataLogId, 0, 1, 0, 0, null, null, true, null, 0, false, 0);
        crawlTaskBean.setSiteId(siteId);
        String message = "";
        try {
            // On success the message is whatever the sender returns; on failure it is the
            // exception text and the change flag for the new data log is removed.
            message = context.getCrawlTaskSender().sendTask(crawlTaskBean, null);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            message = e.getMessage();
            // a refused submit is no crawl run
            context.getDeployService().getFlagService().deleteBy(crawlDataLogId, Crawler_CrawlDataLogTable.class.getName(),
                    ChangeType.CDL.name(), String.valueOf(crawlDataLogId), 0);
        }
        // The JSON result always has exactly two keys, logSeq and message.
        Map<String, String> map = new HashMap<>();
        map.put("logSeq", logSeq);

        map.put("message", message);

        return JsonUtil.toJson(map);
    }

    @Override
    public String listUrlsJson(Long siteId, String url, String status, Integer offset, Integer size) {
        List<Crawler_CrawlUrlTable> urlTables = context.getCrawlUrlApi().listUrls(siteId, url, status, offset, size);
        // A null or empty page yields null rather than an empty JSON array.
        if(urlTables!=null && !urlTables.isEmpty()){
            List<UrlBean> urls = toUrlBeans(siteId, urlTables);
            JsonBuilder jsonBuilder = new JsonBuilder();
            // Dates are serialized with the date format from the crawl settings.
            jsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(context.getCrawlSettings().getDateFormat()));
            jsonBuilder.build();
            return JsonUtil.toJson(urls, jsonBuilder);
        }
        return null;
    }

    @Override
    public Integer countUrls(Long siteId, String url, String status) {
        Integer count;
        // A non-empty url or status filter forces a store query; otherwise the per-site counter is
        // read. Example: url "" and status null read the counter.
        if ((url != null && !"".equals(url)) || (status != null && !"".equals(status))) {
            count = context.getCrawlUrlApi().countUrls(siteId, url, status);
        } else {
            count = context.getLogStatCounter().getCount(ChangeType.CU.name(), siteId.toString());
        }
        return count;
    }

    /**
     * Copies only ID, site ID, URL, status and the two dates into each bean, keeping the input
     * order.
     */
    private List<UrlBean> toUrlBeans(Long siteId, List<Crawler_CrawlUrlTable> urlTables) {
        List<UrlBean> urls = new ArrayList<>();
        for (Crawler_CrawlUrlTable table : urlTables) {
            UrlBean urlBean = new UrlBean();
            urlBean.setUpdateDate(table.getUpdateDate());
            urlBean.setCreateDate(table.getCreateDate());
            urlBean.setId(table.getId());
            urlBean.setSiteId(table.getSiteId());
            urlBean.setStatus(table.getStatus());
            urlBean.setUrl(table.getUrl());
            urls.add(urlBean);
        }
        return urls;
    }
}
