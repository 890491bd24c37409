/*
 * Implements site administration by delegating to DAOs and services reached through a shared
 * CrawlContext. Read methods turn site rows into JSON using the configured date format and no null
 * fields, returning null instead of an empty array when nothing is found. Create and update build
 * a Crawler_SiteTable from the form and derive its JavaScript flag from the chosen URL-fetch
 * plugin. Removal and cache refresh are not done inline: they are submitted as scheduled jobs that
 * carry the site id as a string parameter.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.List;

/**
 * 网站保存服务实现
 */
public final class SiteServiceImpl implements SiteAdminService {

    /** 上下文 */
    private CrawlContext context;

    /**
     * 构造器
     * 
     * @param context 上下文
     */
    public SiteServiceImpl(CrawlContext context) {
        this.context = context;
    }

    /**
     * 获取站点信息列表
     * 
     * @return 站点列表数据源
     */
    @Override
    public String listSitesJson() {
        // Both a null and an empty list yield null rather than "[]", so callers must handle a null
        // return.
        List<Crawler_SiteTable> siteList = context.getSiteService().listSortedSites();
        if (siteList != null && !siteList.isEmpty()) {
            JsonBuilder jb = new JsonBuilder();
            // A new builder is set up on each call, with Date fields formatted by the crawl
            // settings' date format.
            jb.registerTypeAdapter(Date.class, new DateSerializer(context.getCrawlSettings().getDateFormat()));
            jb.excludeNulls();// 序列化时,不输出空对象，不输出空属性
            return JsonUtil.toJson(siteList, jb);
        }
        return null;
    }

    /**
     * 根据站点id查找站点表对象
     * 
     * @param id 站点id
     * @return 站点表对象
     */
    @Override
    public String getSiteJson(Long id) {
        // An unknown id gives null instead of an exception.
        Crawler_SiteTable site = context.getSiteService().findSite(id);
        if (site == null) {
            return null;
        }
        JsonBuilder jb = new JsonBuilder();
        jb.registerTypeAdapter(Date.class, new DateSerializer(context.getCrawlSettings().getDateFormat()));
        jb.excludeNulls(); // 序列化时,不输出空对象，不输出空属性
        return JsonUtil.toJson(site, jb);
    }

    /**
     * 保存站点信息
     * 
     * @param siteForm 站点数据
     * @return 站点id
     */
    @Override
    public Long createSite(SiteForm siteForm) {
        // The eleventh constructor argument is passed as null. createSite and updateSite build the
        // row from the same argument list, so a change to the constructor must be made in both.
        Crawler_SiteTable site = new Crawler_SiteTable(siteForm.getId(), siteForm.getName(), siteForm.getUrl(),
                siteForm.getDesc(), siteForm.getMaxSize(), siteForm.getIsAuto(), siteForm.getIsRepeat(),
                siteForm.getIsLoop(), siteForm.getIsMerge(), siteForm.getIsRepeatData(), null,
                siteForm.getExpiredDaysUrl(), siteForm.getIsRealtimeCrawl(), siteForm.getIsReverse(), siteForm.getCrawlNumLimit(),
                siteForm.getUrlCheckRegex(), siteForm.getIsNotSaveData(), siteForm.getIsNotSaveRepeatData(), siteForm.getUrlfetchPluginId(), siteForm.getHttpRequestId(), siteForm.getQueueName(),
                siteForm.getDeployQueueName(), siteForm.getUrlOriginSiteId(), siteForm.getNewDataInEndPage(), siteForm.getMaxCrawlQueueLimit(), siteForm.getUpdateMode(),
                siteForm.getUrlCheckId(), siteForm.getSessionMode(), siteForm.getDelay(), siteForm.getAutoInterval(),
                siteForm.getInterval(), siteForm.getIntervalMin(), siteForm.getIntervalMax(), siteForm.getPin2Sidebar());
        // The JavaScript flag defaults to false and is looked up from the plugin DAO only when a
        // URL-fetch plugin id is set.
        boolean javascript = false;
        if (siteForm.getUrlfetchPluginId() != null) {
            javascript = context.getPluginDao().needsJavaScript(siteForm.getUrlfetchPluginId());
        }
        site.setJavaScript(javascript);
        // Returns whatever id insertSite yields for the new row.
        return context.getSiteService().insertSite(site);
    }

    /**
     * 更新站点信息
     * 
     * @param siteForm 站点数据
     * @return 成功/失败
     */
    @Override
    public boolean updateSite(SiteForm siteForm) {
        Crawler_SiteTable site = new Crawler_SiteTable(siteForm.getId(), siteForm.getName(), siteForm.getUrl(),
                siteForm.getDesc(), siteForm.getMaxSize(), siteForm.getIsAuto(), siteForm.getIsRepeat(),
                siteForm.getIsLoop(), siteForm.getIsMerge(), siteForm.getIsRepeatData(), null,
                siteForm.getExpiredDaysUrl(), siteForm.getIsRealtimeCrawl(), siteForm.getIsReverse(), siteForm.getCrawlNumLimit(),
                siteForm.getUrlCheckRegex(), siteForm.getIsNotSaveData(), siteForm.getIsNotSaveRepeatData(), siteForm.getUrlfetchPluginId(), siteForm.getHttpRequestId(), siteForm.getQueueName(),
                siteForm.getDeployQueueName(), siteForm.getUrlOriginSiteId(), siteForm.getNewDataInEndPage(), siteForm.getMaxCrawlQueueLimit(), siteForm.getUpdateMode(),
                siteForm.getUrlCheckId(), siteForm.getSessionMode(), siteForm.getDelay(), siteForm.getAutoInterval(),
                siteForm.getInterval(), siteForm.getIntervalMin(), siteForm.getIntervalMax(), siteForm.getPin2Sidebar());

        boolean javascript = false;
        if (siteForm.getUrlfetchPluginId() != null) {
            javascript = context.getPluginDao().needsJavaScript(siteForm.getUrlfetchPluginId());
        }
        site.setJavaScript(javascript);
        SiteTableDao siteService = context.getSiteService();

        // 保持左侧边栏显示状态不变，沿用库中已有站点的状态
        Crawler_SiteTable nowSite = siteService.findSite(siteForm.getId());
        // The stored row is read first so that pin2Sidebar keeps its saved value whatever the form
        // sends. An id with no stored row raises ServiceException before anything is saved.
        if (nowSite == null) {
            throw new ServiceException(Messages.get("site.not.found.id", siteForm.getId()));
        }
        site.setPin2Sidebar(nowSite.getPin2Sidebar());

        // saveSiteAndRules stores the site and its rules, and its result is returned as is.
        return siteService.saveSiteAndRules(site);
    }

    /**
     * 提交站点调度任务
     * 
     * @param id 站点id
     * @return 成功
     */
    @Override
    public boolean removeSite(Long id) {
        // Removal runs later as a SiteRemoveJob, so true means the job was submitted, not that the
        // site is gone. String.valueOf turns a null id into the text "null".
        SiteRemoveJob task = new SiteRemoveJob();
        JobSchedule taskSchedule = new JobSchedule();
        taskSchedule.putParam("siteId", String.valueOf(id));
        taskSchedule.setJob(task);
        context.getTaskScheduler().submit(taskSchedule);
        return true;
    }

    /**
     * 移除站点校验
     * 
     * @param id 站点id
     * @return 执行结果(success:校验成功;否则为错误消息)
     */
    @Override
    public String checkRemovable(Long id) {
        // 判断是否已存在站点抓取规则信息
        boolean flag = context.getDataRulesDao().hasRulesForSite(id);
        // The checks run in a fixed order (crawl rules, deploy references, pending URLs), and the
        // first that holds returns its message. "success" is returned only when none of them hold.
        if (flag) {
            return Messages.get("site.remove.check.crawl.rules.isexist");
        }

        // 判断站点是否已被数据部署配置项引用
        flag = context.getDeployRuleRepo().isSiteReferenced(id);
        if (flag) {
            return Messages.get("site.remove.check.data.deploy.isexist");
        }

        // 判断站点是否已有待抓取的URL地址
        flag = context.getCrawlUrlApi().hasUrlsForSite(id);
        if (flag) {
            return Messages.get("site.remove.check.crawl.urls.isexist");
        }
        return "success";
    }

    /**
     * 开启
     * 
     * @param siteId 站点id
     * @return 成功/失败
     */
    @Override
    public boolean resetCache(Long siteId) {
        // 阻塞任务
        context.getTaskQueue().blockSite(siteId);

        // 提交站点任务
        SiteRefreshJob task = new SiteRefreshJob();
        // The site is blocked on the task queue before the refresh job is submitted, so the block
        // is already in place when that job can run. siteId.toString() requires a non-null id.
        JobSchedule taskSchedule = new JobSchedule();
        taskSchedule.putParam("siteId", siteId.toString());
        taskSchedule.setJob(task);
        context.getTaskScheduler().submit(taskSchedule);
        return true;
    }

    /**
     * 更新站点名称
     * 
     * @param siteId 站点id
     * @param newSiteName 新站点名称
     * @return 成功/失败
     */
    @Override
    public boolean isNameTaken(Long siteId, String newSiteName) {
        // Passes the id and the candidate name to the site DAO and returns its answer.
        return context.getSiteService().isNameTaken(siteId, newSiteName);
    }

    /**
     * 更新站点状态
     * 
     * @param siteId 站点id
     * @return boolean(成功/失败)
     */
    @Override
    public boolean existsById(Long siteId) {
        // Returns whether the site DAO finds a row for this id.
        return context.getSiteService().existsById(siteId);
    }

    /**
     * 更新站点设置
     * 
     * @param siteId 站点id
     * @param autoInterval 是否开启
     * @param interval 任务策略
     * @param intervalMin 批次级别
     * @param intervalMax 抓取规则类型
     */
    @Override
    public void setIntervalConfig(Long siteId, boolean autoInterval, Integer interval, Integer intervalMin, Integer intervalMax) {
        context.getSiteService().setIntervalConfig(siteId, autoInterval, interval, intervalMin, intervalMax);
    }

    /**
     * 记录站点表的变更
     * 
     * @return 成功
     */
    @Override
    public boolean recountSites() {
        // Records a change entry keyed by the Crawler_SiteTable class name with change type CS,
        // null ids and a count of 0. It returns true without checking any result.
        context.getDeployService().getFlagService().recordChange(null, Crawler_SiteTable.class.getName(), ChangeType.CS.name(), null,
                0);
        return true;
    }

    /**
     * 获取当前级别
     * 
     * @return 级别
     */
    @Override
    public Integer countSites() {
        // The count is read with the CS change-type name as the table name and a null second key.
        String tableName = ChangeType.CS.name();
        return context.getLogStatCounter().getCount(tableName, null);
    }

    /**
     * 按任务策略查询站点列表
     * 
     * @param start 任务策略
     * @param count 完成任务
     * @return 站点列表数据源
     */
    @Override
    public String listSitesPageJson(Integer start, Integer count) {
        // start and count are passed to the DAO unchanged. As in listSitesJson, an empty page
        // gives null.
        List<Crawler_SiteTable> siteList = context.getSiteService().listSitesPage(start, count);
        if (siteList != null && !siteList.isEmpty()) {
            JsonBuilder jb = new JsonBuilder();
            jb.registerTypeAdapter(Date.class, new DateSerializer(context.getCrawlSettings().getDateFormat()));
            jb.excludeNulls(); // 序列化时,不输出空对象，不输出空属性
            return JsonUtil.toJson(siteList, jb);
        }
        return null;
    }

    /**
     * 更新站点信息
     * 
     * @param id 站点id
     * @param pinned 是否开启
     * @return boolean(成功/失败)
     */
    @Override
    public boolean setPinnedToSidebar(Long id, boolean pinned) {
        // Delegates to the site DAO and returns its result.
        return context.getSiteService().setPinnedToSidebar(id, pinned);
    }
}
