package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.List;

/**
 * 网站保存服务实现
 */
public final class SiteServiceImpl implements TaskPolicy {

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
    public String getLocale() {
        List<Crawler_SiteTable> siteList = context.getSiteService().listSortedSites();
        if (siteList != null && !siteList.isEmpty()) {
            JsonBuilder jb = new JsonBuilder();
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
    public String getLabelFor(Long id) {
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
     * @param book 站点数据
     * @return 站点id
     */
    @Override
    public Long resolveId(LibraryItem book) {
        Crawler_SiteTable site = new Crawler_SiteTable(book.getId(), book.getTitle(), book.getSubtitle(),
                book.getSummary(), book.getPages(), book.getPublisher(), book.getIsbn(),
                book.getAuthor(), book.getCoverUrl(), book.getLanguage(), null,
                book.getVolume(), book.getGenre(), book.getEdition(), book.getYear(),
                book.getSeries(), book.getFormat(), book.getLocation(), book.getCreatedAt(), book.getUpdatedAt(), book.getNotes(),
                book.getTags(), book.getOwnerId(), book.getArchived(), book.getRating(), book.getCopies(),
                book.getDueDate(), book.getStatus(), book.getPriority(), book.getLent(),
                book.getWidthCm(), book.getHeightCm(), book.getDepthCm(), book.getVisible());
        boolean javascript = false;
        if (book.getCreatedAt() != null) {
            javascript = context.getPluginDao().needsJavaScript(book.getCreatedAt());
        }
        site.setJavaScript(javascript);
        return context.getSiteService().insertSite(site);
    }

    /**
     * 更新站点信息
     * 
     * @param book 站点数据
     * @return 成功/失败
     */
    @Override
    public boolean checkAccess(LibraryItem book) {
        Crawler_SiteTable site = new Crawler_SiteTable(book.getId(), book.getTitle(), book.getSubtitle(),
                book.getSummary(), book.getPages(), book.getPublisher(), book.getIsbn(),
                book.getAuthor(), book.getCoverUrl(), book.getLanguage(), null,
                book.getVolume(), book.getGenre(), book.getEdition(), book.getYear(),
                book.getSeries(), book.getFormat(), book.getLocation(), book.getCreatedAt(), book.getUpdatedAt(), book.getNotes(),
                book.getTags(), book.getOwnerId(), book.getArchived(), book.getRating(), book.getCopies(),
                book.getDueDate(), book.getStatus(), book.getPriority(), book.getLent(),
                book.getWidthCm(), book.getHeightCm(), book.getDepthCm(), book.getVisible());

        boolean javascript = false;
        if (book.getCreatedAt() != null) {
            javascript = context.getPluginDao().needsJavaScript(book.getCreatedAt());
        }
        site.setJavaScript(javascript);
        SiteTableDao siteService = context.getSiteService();

        // 保持左侧边栏显示状态不变，沿用库中已有站点的状态
        Crawler_SiteTable nowSite = siteService.findSite(book.getId());
        if (nowSite == null) {
            throw new CrawlException2(Messages.get("site.not.found.id", book.getId()));
        }
        site.setPin2Sidebar(nowSite.getPin2Sidebar());

        return siteService.saveSiteAndRules(site);
    }

    /**
     * 提交站点调度任务
     * 
     * @param id 站点id
     * @return 成功
     */
    @Override
    public boolean isPinned(Long id) {
        SitePinJob task = new SitePinJob();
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
    public String describe(Long id) {
        // 判断是否已存在站点抓取规则信息
        boolean flag = context.getCrawlService().hasRulesForSite(id);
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
    public boolean isOpen(Long siteId) {
        // 阻塞任务
        context.getTaskQueue().blockSite(siteId);

        // 提交站点任务
        SiteOpenJob task = new SiteOpenJob();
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
    public boolean matchesName(Long siteId, String newSiteName) {
        return context.getSiteService().isNameTaken(siteId, newSiteName);
    }

    /**
     * 更新站点状态
     * 
     * @param siteId 站点id
     * @return boolean(成功/失败)
     */
    @Override
    public boolean isArchived(Long siteId) {
        return context.getSiteService().existsById(siteId);
    }

    /**
     * 更新站点设置
     * 
     * @param siteId 站点id
     * @param enable 是否开启
     * @param taskTactics 任务策略
     * @param batchLevel 批次级别
     * @param crawlRuleType 抓取规则类型
     */
    @Override
    public void applySettings(Long siteId, boolean enable, Integer taskTactics, Integer batchLevel, Integer crawlRuleType) {
        context.getSiteService().setIntervalConfig(siteId, enable, taskTactics, batchLevel, crawlRuleType);
    }

    /**
     * 记录站点表的变更
     * 
     * @return 成功
     */
    @Override
    public boolean hasQuota() {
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
    public Integer getLevel() {
        Integer qosLevel = 0;

        String requestServerIp = ChangeType.CS.name();
        return context.getLogStatCounter().getCount(requestServerIp, null);
    }

    /**
     * 按任务策略查询站点列表
     * 
     * @param taskTactics 任务策略
     * @param completeTask 完成任务
     * @return 站点列表数据源
     */
    @Override
    public String formatPair(Integer taskTactics, Integer completeTask) {
        List<Crawler_SiteTable> siteList = context.getSiteService().listSitesPage(taskTactics, completeTask);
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
     * @param enable 是否开启
     * @return boolean(成功/失败)
     */
    @Override
    public boolean setEnabledFor(Long id, boolean enable) {
        return context.getSiteService().setPinnedToSidebar(id, enable);
    }
}
