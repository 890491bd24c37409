/*
 * Builds, caches and persists the crawl data for a site: its rule lists, session, fetch plugin and
 * options, plus a base URL, a siteId parameter and the digest of the data of a site a next-link
 * rule points to. A build first tries the local cache store and then the database by the site's
 * stored digest. On a miss it assembles the data, digests its JSON, keeps one matching database
 * row, and caches it under the digest, with '>' and the rules version appended when a version is
 * given. Next-link targets are built recursively, and a set of sites in progress stops cycles.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_CrawlInfoCacheTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.PersistenceManager;

import org.apache.commons.lang.StringUtils;

/**
 * 站点采集信息提供者
 */
public final class SiteCrawlDataProvider implements CrawlDataProvider {

    private CrawlContext services;

    /** The sites whose crawl data are being built, so next-link rules that refer back are not followed again. */
    private final Set<Long> building = new HashSet<Long>();

    public SiteCrawlDataProvider(CrawlContext services) {
        this.services = services;
    }

    /**
     * Synchronised so that the building set and the recursive build below are used by one thread
     * at a time.
     */
    @Override
    public synchronized CrawlRequest2 getCrawlData(Crawler_SiteTable site, Long rulesVerId) {
        return buildCrawlData(site, rulesVerId);
    }

    private CrawlRequest2 buildCrawlData(Crawler_SiteTable site, Long rulesVerId) {
        String domain = services.getBaseUrl();
        String serverUrl = services.getAppUrl();
        // The remote API path is appended to the app URL and then resolved against the base URL to
        // make it absolute.
        String baseUrl = serverUrl + "/_ah/remote/" + "API110";
        baseUrl = UrlUtils.resolveAbsoluteUrl(domain, baseUrl);

        // 先取已缓存的采集信息
        CrawlRequest2 crawlData = getCachedDataForm(site.getCacheMd5Digest(), rulesVerId);
        if (crawlData != null) {
            return crawlData;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("siteId", site.getId().toString());
        crawlData = getCrawlDataForRules(site, rulesVerId);
        List<List<CrawlRule>> lists = crawlData.getRules();
        String nextLinkRules = null;
        for (List<CrawlRule> rules : lists) {
            for (CrawlRule rule : rules) {
                // The first rule in each list with this selector ends that list's scan, whether or
                // not its delimiter is a number; with several lists, the target found in the last
                // one wins.
                if (rule.isNestedMode() && "SYS_VAR_NEXTLINKMATCHRULES".equals(rule.getSelector())) {
                    if (StringUtils.isNotEmpty(rule.getDelimiter()) && StringUtils.isNumeric(rule.getDelimiter())) {
                        SiteTableDao siteService = services.getSiteService();
                        Long nextLinkSiteId = Long.valueOf(rule.getDelimiter());
                        // Self-references and sites already in the building set are skipped. For a
                        // cycle A to B to A: building A adds A, then the nested build of B finds A
                        // in the set and does not follow it.
                        if (!nextLinkSiteId.equals(site.getId()) && !building.contains(nextLinkSiteId)) {
                            building.add(site.getId());
                            try {
                                Crawler_SiteTable nextLinkSite = siteService.findSite(nextLinkSiteId);
                                // The nested build uses the target's default rules, so it also
                                // persists and caches that site's data and updates its stored
                                // digest; only the digest is kept here.
                                CrawlRequest2 nextLinkRequest = buildCrawlData(nextLinkSite, null);
                                nextLinkRules = nextLinkRequest.getDigest();
                            } catch (Exception e) {
                                // A failed nested build is only logged; nextLinkRules keeps its
                                // earlier value, null if none.
                                ExceptionLogger.log(e);
                            } finally {
                                building.remove(site.getId());
                            }

                        }
                    }
                    break;
                }
            }
        }

        crawlData.setNextLinkRules(nextLinkRules);
        crawlData.setBaseUrl(baseUrl);
        crawlData.setParams(params);
        // Digested after next-link rules, base URL and params are set, so a change in any of them
        // gives a new digest and a new cache entry.
        String digest = DigestUtil.digest(JsonUtil.toJson(crawlData));
        crawlData.setDigest(digest);
        String cacheName = digest;
        // 保存到数据库和本地缓存
        DataStore dataStore = services.getDataStore();
        // Without a rules version the query has no version filter, so rows of every version of the
        // site are compared.
        String sql = "select from " + Crawler_CrawlInfoCacheTable.class.getName() + " where siteId==" + site.getId();
        if (rulesVerId != null) {
            cacheName += ">" + rulesVerId;
            sql += " & rulesVerId==" + rulesVerId;
        }
        boolean isExist = false;
        List<Crawler_CrawlInfoCacheTable> cacheRows = dataStore.query(sql);

        if (cacheRows != null && !cacheRows.isEmpty()) {
            for (Crawler_CrawlInfoCacheTable cacheTable : cacheRows) {
                // Rows are checked in query order: each non-matching row met before a match is
                // deleted, and the loop stops at the first match, leaving later rows. A failed
                // delete is logged and the scan goes on.
                if (digest.equals(cacheTable.getMd5Digest())) {
                    isExist = true;
                    break;
                } else {
                    try {
                        dataStore.delete(cacheTable);
                    } catch (Exception e) {
                        LogUtil.error(e.toString());
                    }
                }
            }
        }

        if (!isExist) {
            Crawler_CrawlInfoCacheTable cacheTable = new Crawler_CrawlInfoCacheTable();
            cacheTable.setCreateDate(new Date());
            cacheTable.setMd5Digest(digest);
            cacheTable.setCrawlDataForm(crawlData);
            cacheTable.setSiteId(site.getId());
            cacheTable.setRulesVerId(rulesVerId);
            dataStore.insert(cacheTable);
        }
        // Only default-version builds update the site's digest, which is the key buildCrawlData
        // passes to getCachedDataForm.
        if (rulesVerId == null) {
            SiteTableDao siteService = services.getSiteService();
            site.setCacheMd5Digest(digest);
            siteService.updateSiteRecord(site);
        }
        CacheStore cache = services.getCacheStore();
        cache.putObject(cacheName, crawlData);
        return crawlData;
    }

    @Override
    public CrawlRequest2 getCachedDataForm(String md5Digest, Long rulesVerId) {
        // 先从本地缓存获取内容
        if (md5Digest == null || "".equals(md5Digest)) return null;
        String cacheName = md5Digest;
        if (rulesVerId != null) {
            // For example digest abc with version 7 gives the cache name abc>7.
            cacheName += ">" + rulesVerId;
        }
        CrawlRequest2 crawlData = null;
        if (services.getCacheStore().containsKey(cacheName)) {
            crawlData = (CrawlRequest2) services.getCacheStore().getObject(cacheName);
        } else {
            // 本地缓存没有则从数据库中取得
            String sql = "select from " + Crawler_CrawlInfoCacheTable.class.getName() + " where md5Digest=='" + md5Digest + "'";
            if (rulesVerId != null) {
                sql += " & rulesVerId==" + rulesVerId;
            }
            // Newest first with a range of one row, so only the latest matching row is read.
            sql += " order by createDate desc";
            DataStore dataStore = services.getDataStore();
            PersistenceManager pm = dataStore.getPersistenceManager();
            try {
                List<?> cacheRows = dataStore.queryRange(pm, sql, 0, 1);

                if (cacheRows != null && !cacheRows.isEmpty()) {
                    Crawler_CrawlInfoCacheTable cacheTable = (Crawler_CrawlInfoCacheTable) cacheRows.get(0);
                    crawlData = cacheTable.getCrawlDataForm();

                }
            } catch (Exception e) {
                // Query errors are logged and give a null result; the persistence manager is
                // closed either way.
                ExceptionLogger.logMessage(e.getMessage());
            } finally {
                pm.close();
            }
            // A database hit is copied into the local cache so the next lookup skips the query.
            if (crawlData != null) {
                services.getCacheStore().putObject(cacheName, crawlData);
            }
        }
        return crawlData;
    }

    @Override
    public CrawlRequest2 getDefaultCrawlData(Crawler_SiteTable site) {
        return createCrawlDataForm(site, null, null);
    }

    @Override
    public CrawlRequest2 getCrawlDataForRules(Crawler_SiteTable site, Long rulesVerId) {
        return createCrawlDataForm(site, rulesVerId, null);
    }

    @Override
    public CrawlRequest2 createCrawlDataForm(Crawler_SiteTable site, Long rulesVerId,
                                                       Long[] ruleIds) {

        if (site == null) {
            return null;
        }

        List<List<CrawlRule>> listsRules = new ArrayList<List<CrawlRule>>();
        DataRulesDao dataRulesDao = services.getDataRulesDao();
        // Without a version, each type-one version of the site contributes its own rule list; with
        // one, a single list holds all its rules or only those in ruleIds.
        if (rulesVerId == null) {
            List<Crawler_DataRulesVerTable> rulesVers = services.getRulesVerDao()
                    .listTypeOne(site.getId());
            if (rulesVers != null && !rulesVers.isEmpty()) {
                for (Crawler_DataRulesVerTable ver : rulesVers) {
                    List<CrawlRule> rules = dataRulesDao.listRuleBeans(site.getId(), ver.getId());
                    if (rules != null) {
                        listsRules.add(rules);
                    }
                }
            }
        } else {
            if (ruleIds == null || ruleIds.length == 0) {
                List<CrawlRule> rules = dataRulesDao.listRuleBeans(site.getId(), rulesVerId);
                if (rules != null) {
                    listsRules.add(rules);
                }
            } else {
                List<CrawlRule> rules = dataRulesDao.listRuleBeansByIds(site.getId(), rulesVerId, ruleIds);
                if (rules != null) {
                    listsRules.add(rules);
                }
            }
        }
        CrawlRequest2 crawlDataForm = new CrawlRequest2();
        crawlDataForm.setRules(listsRules);
        // A missing max size becomes 0.
        crawlDataForm.setMaxSize(site.getMaxSize() == null ? 0 : site.getMaxSize().intValue());
        crawlDataForm.setLoop(site.isLoop());
        crawlDataForm.setMerge(site.isMerge());
        crawlDataForm.setRetryTimes(2);
        crawlDataForm.setReverse(site.isReverse());
        int retryTimes = services.getRetryTimes();
        crawlDataForm.setRetryTimes(retryTimes);
        crawlDataForm.setSiteId(site.getId());
        SessionState session = null;
        // The session is loaded only when the site names an HTTP request; without it the fetcher
        // falls back to the config's default method and agent.
        if (site.getHttpRequestId() != null) {
            session = services.getHttpRequestService().getRequestInfo(site.getHttpRequestId());
        }
        crawlDataForm.setSession(session);
        if (site.getUrlfetchPluginId() != null) {
            crawlDataForm.setUrlfetchPlugin(services.getUrlFetchPluginService().findById(site.getUrlfetchPluginId()));
        }
        Long urlCheckId = site.getUrlCheckId();
        if (urlCheckId != null) {
            crawlDataForm.setUrlCheckId(urlCheckId);
        }
        return crawlDataForm;
    }
}
