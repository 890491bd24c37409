package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部署管理--部署逻辑层实现类
 * 
 */
public final class DeployServiceImpl implements DeployService {

    /**
     * 父容器
     */
    private CrawlContext container;

    /**
     * All DAOs and the task manager are read from the container on every call, not cached.
     */
    public DeployServiceImpl(CrawlContext container) {
        this.container = container;
    }

    /**
     * Deploys pending crawl data in batches of 50 to every matching target. The loop exits only on
     * an empty batch or a stop request.
     */
    @Override
    public void deployAll(int offset, Long siteId, String status, String seedUrl) {
        DeployRuleRepo deployRuleRepo = container.getDeployRuleRepo();
        List<DeployTarget> deployTargets = deployRuleRepo.findTargets(siteId, status);
        // With no targets, returns before reading any crawl data and without logging the finish
        // message.
        if (deployTargets == null || deployTargets.isEmpty()) {
            return;
        }
        CrawlDataDao crawlDataDao = container.getCrawlDataDao();

        while (true) {
            int end = offset + 50;
            List<Crawler_CrawlDataTable> crawlDatas = crawlDataDao.findPendingCrawlDataIds(siteId, offset, end);
            if (crawlDatas == null || crawlDatas.isEmpty()) {
                break;
            }
            for (Crawler_CrawlDataTable crData : crawlDatas) {
                deployTable(crData, null, deployTargets, null);
                // Stop is checked after each record, so at most one record is deployed after a
                // stop request.
                if (container.isStopped()) {
                    break;
                }
            }
            if (container.isStopped()) {
                // Re-queues with end as the new offset so a later run resumes past this batch;
                // offset 100 resumes at 150.
                container.getTaskManager().getDeployQueue().enqueue(end, siteId, seedUrl, true);
                break;
            }
        }
        LogUtil.info("Data deploy finished.");
    }

    /**
     * Retries saved deploy records in batches of 50 against all rules, looked up by rule id.
     */
    @Override
    public void redeployPending(int offset) {
        DeployRuleRepo deployRuleRepo = container.getDeployRuleRepo();
        List<DeployTarget> deployTargets = deployRuleRepo.findTargets(null, null);
        if (deployTargets == null || deployTargets.isEmpty()) {
            return;
        }
        Map<Long, DeployTarget> deployTargetMap = new HashMap<Long, DeployTarget>(deployTargets.size());
        for (DeployTarget deployTarget : deployTargets) {
            deployTargetMap.put(deployTarget.getId(), deployTarget);
        }
        CrawlDataDao crawlDataDao = container.getCrawlDataDao();
        DeployDataDao deployDataDao = container.getDeployDataDao();

        while (true) {
            int end = offset + 50;
            List<Crawler_CrawlDataDeployTable> deployTables = deployDataDao.pageDeployTables(offset, end);
            if (deployTables == null || deployTables.isEmpty()) {
                break;
            }
            for (Crawler_CrawlDataDeployTable deployTable : deployTables) {
                String targetUrl = deployTable.getUrl();
                String md5 = deployTable.getDataDigest();
                Long originalUrlId = deployTable.getOriginalUrlId();
                String data = deployTable.getJson().getValue();
                Long crawlDataId = deployTable.getCrawlDataId();
                DeployResult result = null;
                // Records whose rule no longer exists are marked failed instead of being skipped.
                if (deployTargetMap.containsKey(deployTable.getDeployId())) {
                    // Null crawlDataId and siteId stop executeDeploy from saving a second failure
                    // record for the one being retried.
                    result = executeDeploy(null, null, originalUrlId, data, targetUrl, md5, deployTargetMap
                            .get(deployTable.getDeployId()));
                } else {
                    result = new DeployResult();
                    result.setSuccess(false);
                    result.setMessage("Deploy rules not found.");
                }

                // Status 1 means success and -1 means failure; the same codes are used for
                // updateDeployStatus.
                int status = -1;
                if (result.isSuccess()) {
                    status = 1;
                    deployDataDao.markSucceeded(deployTable);
                } else {
                    deployDataDao.markFailed(deployTable);
                }

                if (crawlDataId != null) {
                    crawlDataDao.appendDeployLog(crawlDataId, deployTable.getDeployId(), status);
                }

            }
            // Unlike deployAll, stop is checked only after a whole batch is processed.
            if (container.isStopped()) {
                container.getTaskManager().getDeployQueue().enqueue(end, null, null, false);
                break;
            }

        }
    }

    @Override
    public String previewDeploy(Long crawlDataId, Long deployId) {
        DeployRuleRepo deployRuleRepo = container.getDeployRuleRepo();
        Crawler_DeployTable table = deployRuleRepo.findDeployTable(deployId);
        DeployTarget target = deployRuleRepo.toDeployTarget(table);

        CrawlDataDao crawlDataDao = container.getCrawlDataDao();
        Crawler_CrawlDataTable crawlData = crawlDataDao.loadCrawlDataDetached(crawlDataId);
        DeployResult result = null;
        if (crawlData != null) {
            String targetUrl = crawlData.getCrawlUrl();
            String md5 = crawlData.getMd5Digest();
            Long originalUrlId = crawlData.getCrawlUrlId();
            String data = crawlData.getData().getValue();
            result = executeDeploy(null, null, originalUrlId, data, targetUrl, md5, target);
        } else {
            // Without crawl data, deploys a placeholder URL and digest with null data items.
            // DeployExecutor is called directly, so its exceptions reach the caller.
            result = new DeployResult();
            String url = "Deploy test";
            String md5 = "Deploy test dataDigest";
            DeployExecutor.deploy(result, container, null, url, null, target, md5);
        }

        return result.getMessage();
    }

    @Override
    public String deployToRules(Long siteId, Long crawlDataId) {
        DeployRuleRepo deployRuleRepo = container.getDeployRuleRepo();
        List<Crawler_DeployTable> tables = deployRuleRepo.findDeployTables(siteId, RuleStatus.ACTIVE.name(), null);
        if (tables == null || tables.isEmpty()) {
            return Messages.get("crawldata.notfound.deploy");
        }

        CrawlDataDao crawlDataDao = container.getCrawlDataDao();
        Crawler_CrawlDataTable crawlDataTable = crawlDataDao.loadCrawlDataDetached(crawlDataId);
        if (crawlDataTable == null || crawlDataTable.getData() == null) {
            return Messages.get("site.crawl.data.notfound");
        }

        String targetUrl = crawlDataTable.getCrawlUrl();
        String md5 = crawlDataTable.getMd5Digest();

        Long originalUrlId = crawlDataTable.getCrawlUrlId();
        String data = crawlDataTable.getData().getValue();

        String message = "";
        for (int i = 0, l = tables.size(); i < l; i++) {
            Crawler_DeployTable table = tables.get(i);

            DeployTarget target = deployRuleRepo.toDeployTarget(table);
            // Passing both ids means a failure is saved for redeployPending.
            DeployResult result = executeDeploy(crawlDataId, siteId, originalUrlId, data, targetUrl, md5, target);
            int status = -1;
            if (result.isSuccess()) {
                status = 1;
                // Names and messages are escaped because they are embedded in HTML.
                message += Messages.get("deployData.to") + escapeHtml(target.getName()) + "，<span style='color:#00FC00;'>success</span>";
            } else {
                message += Messages.get("deployData.to") + escapeHtml(target.getName()) + "，<span style='color:#FD4343;'>failure，message：" + escapeHtml(result.getMessage())
                        + "</span>";
            }

            crawlDataDao.updateDeployStatus(crawlDataTable, target.getId(), status);

            message += "<br/>";
        }

        return message;
    }

    @Override
    public void deployToTargets(Long siteId, Long originalUrlId, String content, String url, String md5,
            String logSeq, List<DeployTarget> targets, String crawlDataLogKey) {
        for (DeployTarget target : targets) {
            deployOne(null, siteId, originalUrlId, content, url, md5, target, logSeq, crawlDataLogKey);
        }

    }

    @Override
    public void deployFromCrawlData(Long crawlDataId, String logSeq, List<DeployTarget> targets, String crawlDataLogKey) {
        Crawler_CrawlDataTable crawlDataTable = container.getCrawlDataDao().loadCrawlDataDetached(crawlDataId);
        deployTable(crawlDataTable, logSeq, targets, crawlDataLogKey);
    }

    private void deployTable(Crawler_CrawlDataTable crawlDataTable, String logSeq, List<DeployTarget> targets,
            String crawlDataLogKey) {
        // Records without data are skipped and get no deploy status.
        if (crawlDataTable.getData() == null) {
            return;
        }
        String targetUrl = crawlDataTable.getCrawlUrl();
        String md5Digest = crawlDataTable.getMd5Digest();
        Long originalUrlId = crawlDataTable.getCrawlUrlId();
        String data = crawlDataTable.getData().getValue();
        Long siteId = crawlDataTable.getSiteId();
        Long crawlDataId = crawlDataTable.getId();

        CrawlDataDao crawlDataDao = container.getCrawlDataDao();
        for (DeployTarget target : targets) {
            DeployResult result = deployOne(crawlDataId, siteId, originalUrlId, data, targetUrl, md5Digest, target,
                    logSeq, crawlDataLogKey);

            int status = -1;
            if (result.isSuccess()) {
                status = 1;
            }

            crawlDataDao.updateDeployStatus(crawlDataTable, target.getId(), status);
        }
    }

    /**
     * 部署到单个目标，并记录结果日志
     */
    private DeployResult deployOne(Long crawlDataId, Long siteId, Long originalUrlId, String content, String url,
            String md5, DeployTarget target, String logSeq, String crawlDataLogKey) {
        DeployResult result = executeDeploy(crawlDataId, siteId, originalUrlId, content, url, md5, target);
        String message = null;
        if (result.isSuccess()) {
            // The PS counter is bumped only on success and only when a log key is given.
            if (crawlDataLogKey != null) {
                container.getLogStatCounter().increaseForKey(1, ChangeType.PS.name(), crawlDataLogKey);
            }

            message = Messages.get("deployData.to") + escapeHtml(target.getName()) + "，<span style='color:#00FC00;'>success</span>";
        } else {
            message = Messages.get("deployData.to") + escapeHtml(target.getName()) + "，<span style='color:#FD4343;'>failure，message：" + escapeHtml(result.getMessage())
                    + "</span>";
        }

        LogUtil.info(message);

        // The message always goes to LogUtil and reaches the site log only when logSeq is set.
        if (logSeq != null) {
            container.getLogService().recordMessage(siteId, logSeq, message);
        }
        return result;
    }

    @Override
    public DeployQueue getDeployQueue() {
        return container.getTaskManager().getDeployQueue();
    }

    @Override
    public FlagService getFlagService() {
        return new FlagService(container);
    }

    /**
     * A null input becomes the text "null", matching string concatenation. Example: a<b'c becomes
     * a&lt;b&#39;c.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 执行部署；失败且有数据id和站点id时保存失败记录
     */
    private DeployResult executeDeploy(Long crawlDataId, Long siteId, Long originalUrlId, String content, String url,
            String md5, DeployTarget target) {
        DeployResult result = new DeployResult();
        // Content is parsed outside the try, so malformed JSON propagates instead of becoming a
        // failed result.
        List<DataBean> dataItems = new JsonUtil<List<DataBean>>() {
        }.fromJson(content);

        try {
            DeployExecutor.deploy(result, container, originalUrlId, url, dataItems, target, md5);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            String errMsg = e.getMessage();
            // Some exceptions carry no message; toString at least gives the class name.
            if (errMsg == null) {
                errMsg = e.toString();
            }
            result.setSuccess(false);
            result.setMessage(errMsg);
        }
        // A failure record needs both ids, so preview and retry paths never save one.
        if (!result.isSuccess() && crawlDataId != null && siteId != null) {
            container.getDeployDataDao().saveFailedDeploy(crawlDataId, target, siteId, originalUrlId, content, url, md5);
        }
        return result;
    }
}
