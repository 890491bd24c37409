/*
 * Reads, creates, updates and deletes crawler site records through the data store held by a shared
 * CrawlContext, while keeping the context's site cache and change counter in step. Reads for
 * sorting and lookup by id go to the site cache, whereas existence, name, paging and pin queries
 * build query strings and run them on the data store. Every change to an existing site funnels
 * through saveSiteAndRules, which stamps the update date, saves the record, caches the saved copy
 * and then resyncs rules for the base version and each rule version of the site. Interval and
 * fetch settings are edited on a site loaded by requireSite and then saved the same way.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class SiteTableDaoImpl implements SiteTableDao {

    /**
     * Single source of the data store, cache manager, services, DAOs and log counter used by every
     * method.
     */
    private CrawlContext context;

    public SiteTableDaoImpl(CrawlContext context) {
        this.context = context;
    }

    /**
     * Returns null, not an empty list, when the chosen cache map is null or empty; otherwise a new
     * list of the cached sites ordered by name.
     */
    @Override
    public List<Crawler_SiteTable> listSortedSites() {
        List<Crawler_SiteTable> sortedSites = null;

        Map<Long, Crawler_SiteTable> cachedSites = null;
        // With caching on, the cached map is used; with it off, getSites is asked instead.
        SiteCache siteCache = context.getCacheManager().getSiteCache();
        if (siteCache.isCacheEnabled()) {
            cachedSites = siteCache.getCachedSites();
        } else {
            cachedSites = siteCache.getSites();
        }

        if (cachedSites != null) {
            if (!cachedSites.isEmpty()) {
                sortedSites = new ArrayList<>();
                sortedSites.addAll(cachedSites.values());
            }
        }

        if (sortedSites != null) {
            if (!sortedSites.isEmpty()) {
                // Sorting by name via compareTo is case-sensitive and expects every site to have a
                // non-null name.
                Collections.sort(sortedSites, new Comparator<Crawler_SiteTable>() {

                    public int compareByName(Crawler_SiteTable left, Crawler_SiteTable right) {
                        return left.getName().compareTo(right.getName());
                    }

                    @Override
                    public int compare(Crawler_SiteTable arg0, Crawler_SiteTable arg1) {
                        return compareByName(arg0, arg1);
                    }
                });
            }
        }

        return sortedSites;
    }

    @Override
    public List<Crawler_SiteTable> listAllSites() {
        DataStore dao = context.getDataStore();
        return dao.query("select from " + Crawler_SiteTable.class.getName()
                + " order by name asc");
    }

    /**
     * Asks the data store for the range 0 to 1, so at most one record comes back, with no ordering
     * given; null when there are no sites.
     */
    @Override
    public Crawler_SiteTable findFirstSite() {
        Crawler_SiteTable firstSite = null;
        List<Crawler_SiteTable> sites = context.getDataStore().queryRange(
                "select from " + Crawler_SiteTable.class.getName(), 0, 1);
        if (sites != null) {
            if (sites.size() > 0) {
                firstSite = sites.get(0);
            }
        }
        return firstSite;
    }

    /**
     * Loads every site and filters by exact name in memory. A null siteId means any match counts
     * as taken; otherwise only a site with a different id counts, so renaming a site to its own
     * name is allowed.
     */
    @Override
    public boolean isNameTaken(Long siteId, String siteName) {
        String query = "select from " + Crawler_SiteTable.class.getName();
        List<Crawler_SiteTable> allSites = context.getDataStore().query(query);
        List<Crawler_SiteTable> list = new ArrayList<>();
        if (allSites != null && siteName != null) {
            for (Crawler_SiteTable candidate : allSites) {
                if (siteName.equals(candidate.getName())) {
                    list.add(candidate);
                }
            }
        }

        if (list == null || list.isEmpty()) {
            return false;
        } else {
            if (siteId == null) {
                return true;
            }
        }

        // Example: sites 4 and 7 are both named "news"; with siteId 4 the loop reaches site 7 and
        // returns true; if only site 4 had the name, it returns false.
        for (Crawler_SiteTable site : list) {
            if (!site.getId().equals(siteId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean existsById(Long siteId) {
        boolean exists = false;
        // The id is concatenated into the query, so a null siteId becomes "id==null".
        long matched = context.getDataStore().count(
                "select from " + Crawler_SiteTable.class.getName() + " where id==" + siteId);
        if (matched > 0) {
            exists = true;
        }
        return exists;
    }

    @Override
    public Crawler_SiteTable findSite(Long siteId) {
        // A cache hit is used only when caching is enabled and the id is present; any other case
        // reads getSites, which may yield null for an unknown id.
        Crawler_SiteTable site = null;
        if (context.getCacheManager().getSiteCache().isCacheEnabled()
                && context.getCacheManager().getSiteCache().hasCachedSite(siteId)) {
            site = context.getCacheManager().getSiteCache().getCachedSite(siteId);
        } else {
            site = context.getCacheManager().getSiteCache().getSites().get(siteId);
        }
        return site;
    }

    /**
     * Reads straight from the data store, not the cache, and turns a missing record into a
     * ServiceException; the interval and pin methods rely on this to get a non-null site.
     */
    @Override
    public Crawler_SiteTable requireSite(Long siteId) {
        Crawler_SiteTable site = context.getDataStore().get(Crawler_SiteTable.class,
                siteId);
        if (site == null) {
            throw new ServiceException("Object[Site] with id \"" + siteId + "\" not found ! ");
        }
        return site;
    }

    @Override
    public Long insertSite(Crawler_SiteTable site) {
        // Update date is set to the same Date instance as the create date, so both are equal on
        // insert.
        site.setCreateDate(new Date());
        site.setUpdateDate(site.getCreateDate());
        context.getDataStore().insert(site);

        // The id is known only after insert, so the context entry for it is dropped and the fresh
        // site cached afterwards; the counter then records one created site.
        context.removeSiteCache(site.getId());

        context.getCacheManager().getSiteCache().putCachedSite(site);
        context.getLogStatCounter().increase(1, ChangeType.CS.name());

        return site.getId();
    }

    @Override
    public boolean refreshSiteById(Long siteId) {
        Crawler_SiteTable site = context.getDataStore().get(Crawler_SiteTable.class,
                siteId);
        return refreshSite(site);
    }

    /**
     * A null site is treated as success with nothing done. Otherwise the digest is cleared before
     * saving so the stored site carries no cache digest.
     */
    @Override
    public boolean refreshSite(Crawler_SiteTable site) {
        boolean res = false;
        if (site == null) {
            res = true;
        } else {
            site.setCacheMd5Digest(null);
            saveSiteAndRules(site);
            res = true;
        }
        return res;
    }

    /**
     * Every site using the plugin has its digest cleared and is resaved with its rules; always
     * returns true, even when nothing matched.
     */
    @Override
    public boolean clearFetchCacheByPlugin(Long pluginId) {
        List<Crawler_SiteTable> list = context
                .getDataStore()
                .query(
                        "select from " + Crawler_SiteTable.class.getName() + " where urlfetchPluginId==" + pluginId);
        if (list != null) {
            if (!list.isEmpty()) {
                for (Crawler_SiteTable site : list) {
                    site.setCacheMd5Digest(null);
                    saveSiteAndRules(site);
                }
            }
        }

        return true;
    }

    /**
     * Same clearing as for plugins, keyed on the HTTP request settings id.
     */
    @Override
    public boolean clearCacheByHttpRequest(Long httpRequestId) {
        List<Crawler_SiteTable> list = context.getDataStore().query(
                "select from " + Crawler_SiteTable.class.getName() + " where httpRequestId==" + httpRequestId);
        if (list != null) {
            if (!list.isEmpty()) {
                for (Crawler_SiteTable site : list) {
                    site.setCacheMd5Digest(null);
                    saveSiteAndRules(site);
                }
            }
        }

        return true;
    }

    /**
     * Same clearing again, keyed on the session id.
     */
    @Override
    public boolean clearCacheBySession(Long sessionId) {
        List<Crawler_SiteTable> list = context.getDataStore()
                .query("select from " + Crawler_SiteTable.class.getName() + " where sessionId==" + sessionId);
        if (list != null) {
            if (!list.isEmpty()) {
                for (Crawler_SiteTable site : list) {
                    site.setCacheMd5Digest(null);
                    saveSiteAndRules(site);
                }
            }
        }

        return true;
    }

    @Override
    public int countByUrlCheck(Long checkId) {
        return (int) context.getDataStore().count(
                "select from " + Crawler_SiteTable.class.getName() + " where urlCheckId==" + checkId);
    }

    /**
     * Deletes, evicts the id from the site cache and decrements the change counter; always reports
     * true.
     */
    @Override
    public boolean deleteSite(Long siteId) {
        context.getDataStore().delete(Crawler_SiteTable.class, siteId);
        context.getCacheManager().getSiteCache().evictSite(siteId);
        context.getLogStatCounter().increase(-1, ChangeType.CS.name());

        return true;
    }

    /**
     * The object returned by the data store's update is what gets cached, not the argument.
     */
    @Override
    public boolean updateSiteRecord(Crawler_SiteTable site) {
        site.setUpdateDate(new Date());
        Crawler_SiteTable saved = context.getDataStore().update(site);
        context.getCacheManager().getSiteCache().putCachedSite(saved);
        return true;
    }

    /**
     * Order matters: the record is saved first, then rules are synced with a null version id, then
     * once per rule version listed for the site. Always returns true.
     */
    @Override
    public boolean saveSiteAndRules(Crawler_SiteTable site) {
        updateSiteRecord(site);
        // update site related data
        context.getRuleService().syncRules(site, null);
        List<Crawler_DataRulesVerTable> versions = context.getRulesVerDao().listBySite(
                site.getId());
        if (versions != null) {
            for (Crawler_DataRulesVerTable version : versions) {
                context.getRuleService().syncRules(site, version.getId());
            }
        }

        return true;
    }

    /**
     * Only acts when autoInterval is true; otherwise returns null and saves nothing. Shrinking
     * halves the interval with integer division, growing adds 2, then positive min and max bounds
     * clamp it.
     */
    @Override
    public Integer adjustInterval(Long siteId, int direction) {
        Integer newInterval = null;
        Crawler_SiteTable site = requireSite(siteId);
        if (site.getAutoInterval() != null) {
            if (site.getAutoInterval()) {
                // Example: interval null becomes 5; direction -1 gives 5/2 = 2; with intervalMin 3
                // it is raised to 3. Direction +1 from 5 gives 7; with intervalMax 6 it is lowered
                // to 6.
                if (site.getInterval() == null || site.getInterval() == 0) {
                    site.setInterval(5);
                }
                if (direction < 0) {
                    site.setInterval(site.getInterval() / 2);
                } else {
                    site.setInterval(site.getInterval() + 2);
                }
                if (site.getIntervalMin() != null) {
                    if (site.getIntervalMin() > 0) {
                        if (site.getInterval() < site.getIntervalMin()) {
                            site.setInterval(site.getIntervalMin());
                        }
                    }
                }
                if (site.getIntervalMax() != null) {
                    if (site.getIntervalMax() > 0) {
                        if (site.getInterval() > site.getIntervalMax()) {
                            site.setInterval(site.getIntervalMax());
                        }
                    }
                }

                saveSiteAndRules(site);
                newInterval = site.getInterval();
            }
        }
        return newInterval;
    }

    /**
     * Overwrites all four interval settings as given, without clamping, and returns the stored
     * interval.
     */
    @Override
    public Integer setIntervalConfig(Long siteId, boolean autoInterval, Integer interval,
            Integer intervalMin, Integer intervalMax) {
        Crawler_SiteTable site = requireSite(siteId);
        site.setAutoInterval(autoInterval);
        site.setInterval(interval);
        site.setIntervalMin(intervalMin);
        site.setIntervalMax(intervalMax);
        saveSiteAndRules(site);
        return site.getInterval();
    }

    @Override
    public Long updateFetchSettings(Crawler_SiteTable site, String url, boolean javaScript, Long pluginId,
            String charset, String headers, boolean autoInterval, Integer interval, Integer intervalMin,
            Integer intervalMax, Integer maxSize) {

        // Fall back to the default URL fetch plugin if none specified.
        if (javaScript) {
            // With JavaScript on and no plugin given, the default plugin is looked up; if none
            // exists, JavaScript is switched off. If one exists, the id stored on the site is the
            // one createCrawlTask returns for this site, not the default plugin's id.
            if (pluginId == null) {
                pluginId = context.getUrlFetchPluginService().resolveDefaultPluginId(null);
                if (pluginId == null) {
                    javaScript = false;
                } else {
                    // the site's configuration of the plugin
                    pluginId = context.getPluginDao().createCrawlTask(site.getId());
                }
            }
        } else {
            // Without JavaScript, any plugin id passed in is discarded, so the site stores null.
            pluginId = null;
        }

        site.setUrl(url);
        site.setMaxSize(maxSize);
        site.setJavaScript(javaScript);
        site.setUrlfetchPluginId(pluginId);

        String siteName = site.getName();

        // Request settings are kept only when charset or headers is non-empty. A new request is
        // created with GET if the site has none; an existing one is updated and the digest
        // cleared. With both empty, the link to the request is dropped.
        if ((charset != null && !"".equals(charset)) || (headers != null && !"".equals(headers))) {
            HttpRequestService httpRequestService = context.getHttpRequestService();
            if (site.getHttpRequestId() == null) {
                Long httpRequestId = httpRequestService.create(siteName, charset, headers,
                        HttpRequestSettings.HttpVerb.GET.name());
                site.setHttpRequestId(httpRequestId);
            } else {
                httpRequestService.updateRequest(site.getHttpRequestId(), charset, headers);
                site.setCacheMd5Digest(null);
            }
        } else {
            site.setHttpRequestId(null);
        }

        site.setAutoInterval(autoInterval);
        site.setInterval(interval);
        site.setIntervalMin(intervalMin);
        site.setIntervalMax(intervalMax);

        saveSiteAndRules(site);

        // Returns the plugin id actually stored, which may differ from the argument or be null.
        return pluginId;
    }

    @Override
    public Crawler_SiteTable addSite(String siteName, String url, Integer updateMode, Long pluginId, boolean javaScript,
            String charset, String headers, boolean autoInterval, Integer interval, Integer intervalMin,
            Integer intervalMax, boolean pinToSidebar, Integer maxSize) {
        // A request record is created before the name check, so it exists even though the site is
        // inserted later.
        Long requestId = null;
        if ((charset != null && !"".equals(charset)) || (headers != null && !"".equals(headers))) {
            HttpRequestService httpRequestService = context.getHttpRequestService();
            requestId = httpRequestService.create(siteName, charset, headers,
                    HttpRequestSettings.HttpVerb.GET.name());
        }

        // Finds a free name by suffixing: "news" taken gives "news_1", then "news_2" up to
        // "news_20"; after that the current time in milliseconds is used. Each attempt reloads all
        // sites through isNameTaken.
        String name = siteName;
        int i = 1;
        while (isNameTaken(null, name)) {
            if (i <= 20) {
                name = siteName + "_" + i;
            } else {
                name = siteName + "_" + System.currentTimeMillis();
            }
            i++;
        }

        Crawler_SiteTable site = new Crawler_SiteTable();
        site.setMaxSize(maxSize);
        site.setName(name);
        site.setUrl(url);
        site.setQueueName(QueueName.R1.name());
        site.setDeployQueueName(QueueName.R2.name());
        site.setPin2Sidebar(pinToSidebar);
        site.setIsAuto("Y");
        // updateMode is unboxed here, so it must not be null; only 2 selects this branch and any
        // other value is stored as mode 1.
        if (updateMode == 2) {
            site.setUpdateMode(2);
            // 重复采集 is loop
            site.setIsLoop("Y");

            site.setIsRepeat("Y");
            // 重复入库
            site.setIsRepeatData("Y");
            site.setIsNotSaveRepeatData("Y");
        } else {
            site.setUpdateMode(1);
            // 增量采集 is loop
            site.setIsLoop("Y");

            site.setIsRepeat("Y");
            // 非重复入库
            site.setIsRepeatData("N");
            site.setIsNotSaveRepeatData("N");
        }

        site.setJavaScript(javaScript);
        site.setCrawlNumLimit(0);
        site.setMaxCrawlQueueLimit(0);
        site.setExpiredDaysUrl(0);
        site.setCreateDate(new Date());
        site.setUpdateDate(site.getCreateDate());

        site.setUrlfetchPluginId(pluginId);
        site.setHttpRequestId(requestId);

        site.setDelay(1);
        site.setAutoInterval(autoInterval);
        site.setInterval(interval);
        site.setIntervalMin(intervalMin);
        site.setIntervalMax(intervalMax);
        // Unlike insertSite, the site is cached only when caching is enabled.
        context.getDataStore().insert(site);
        context.getLogStatCounter().increase(1, ChangeType.CS.name());
        if (context.getCacheManager().getSiteCache().isCacheEnabled()) {
            context.getCacheManager().getSiteCache().putCachedSite(site);
        }

        return site;
    }

    @Override
    public List<Crawler_SiteTable> listSitesPage(Integer start, Integer count) {
        // The range end is start plus count, as in findFirstSite where 0 to 1 returns one row;
        // start 20 and count 10 ask for 20 to 30. Both arguments are unboxed and must be non-null.
        // Pinned sites come first, then by name.
        return context
                .getDataStore()
                .queryRange(
                        "select from " + Crawler_SiteTable.class.getName()
                        + " order by pin2Sidebar desc, name asc", start, start + count);
    }

    @Override
    public Integer countSites() {
        String query = "select from " + Crawler_SiteTable.class.getName();
        // The long count is narrowed to int.
        return (int) context.getDataStore().count(query);
    }

    /**
     * Loads the site (throwing if absent), flips the pin flag and returns the result of the full
     * save, which is always true.
     */
    @Override
    public boolean setPinnedToSidebar(Long siteId, boolean pin) {
        Crawler_SiteTable site = requireSite(siteId);
        site.setPin2Sidebar(pin);
        return saveSiteAndRules(site);
    }

    /**
     * The boolean is concatenated into the query as "true" or "false"; results are ordered by
     * name.
     */
    @Override
    public List<Crawler_SiteTable> listSitesByPin(boolean pinned) {
        return context
                .getDataStore()
                .query(
                        "select from " + Crawler_SiteTable.class.getName() + " where pin2Sidebar==" + pinned
                        + " order by name asc");
    }

}
