/*
 * Turns crawl parameters into queued data-crawl messages, and later turns each message into a
 * crawl task. sendCrawlData is reached through submitCrawlData for seed pages and through
 * pushBatch for follow-up rule batches. It writes every value as a string into a params map,
 * records inbound progress and adds a CrawlDataMessage to the request queue. handle reads the same
 * keys back, validates seed or non-seed input, caches seed state by originalUrlId, builds a
 * CrawlTaskBean and pushes it to the crawl queue. Progress counters raised on submit are balanced
 * in handle's finally block, and blockSite drops a site's pending messages.
 */
package app.crawler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * 对数据提取的处理。
 */
public final class CrawlDataHandler extends TaskHandler implements TaskQueue {

    /**
     * Shared context that supplies the loggers, services, stores, queues and progress reporter
     * used by every method here.
     */
    private CrawlContext context;

    public CrawlDataHandler(CrawlContext context) {
        this.context = context;
    }

    /**
     * Expects a CrawlDataMessage whose params are all strings, as sendCrawlData writes them; any
     * other Request type fails the cast with ClassCastException. Validation failures are logged
     * and thrown before the try block, so they skip the progress updates in its finally.
     */
    @Override
    public void handle(Request request) {

        CrawlDataMessage message = (CrawlDataMessage) request;

        // 消息中的数据
        Map<String, Object> params = message.getParams();

        // 获取消息中的参数信息
        String siteIdStr = (String) params.get("siteId");
        String crawlUrl = (String) (params.get("crawlUrl"));
        String originalUrl = (String) (params.get("originalUrl"));
        String logSeq = (String) (params.get("logSeq"));
        String readInfoDigest = (String) (params.get("readInfoDigest"));
        String readInfoUrl = (String) (params.get("readInfoUrl"));
        String originalUrlIdStr = (String) (params.get("originalUrlId"));
        // Boolean flags stay as strings here and are parsed below; parseBoolean turns a missing
        // value into false.
        String isNextLinkStr = (String) (params.get("isNextLink"));
        String isShareUrlStr = (String) (params.get("isShareUrl"));
        String pageTimesStr = (String) (params.get("pageTimes"));
        String queueName = (String) (params.get("queueName"));
        String crawlCacheKey = (String) (params.get("crawlCacheKey"));
        String crawlDataLogIdStr = (String) (params.get("crawlDataLogId"));
        // A missing isFirstReturn parses as false.
        boolean isFirstReturn = Boolean.parseBoolean((String) params.get("isFirstReturn"));
        List<List<CrawlRule>> dataRulesGroup = message.getRuleGroups();

        // 数据采集结果log 记录ID
        Long crawlDataLogId = null;

        // An absent or empty log id leaves crawlDataLogId null, which later turns off the seed
        // bookkeeping in the finally block.
        if (StringUtils.isNotEmpty(crawlDataLogIdStr)) {
            crawlDataLogId = Long.parseLong(crawlDataLogIdStr);
        }

        // 下载任务的唯一key
        String spiderKey = (String) (params.get("spiderKey"));
        String startPositionStr = (String) (params.get("startPosition"));

        // Positions stay null when absent; sendCrawlData always writes both keys, so they are null
        // only for messages that omit them.
        Integer startPosition = null;
        if (StringUtils.isNotEmpty(startPositionStr)) {
            startPosition = Integer.valueOf(startPositionStr);
        }
        String pathPositionStr = (String) (params.get("pathPosition"));
        Integer pathPosition = null;
        if (StringUtils.isNotEmpty(pathPositionStr)) {
            pathPosition = Integer.valueOf(pathPositionStr);
        }
        // These four keys have no default: a missing or non-numeric value makes parseInt throw
        // NumberFormatException before any log entry is written. sendCrawlData always supplies all
        // four.
        int delay = Integer.parseInt((String) params.get("delay"));
        int exceptionTimes = Integer.parseInt((String) (params.get("exceptionTimes")));
        int retryTimes = Integer.parseInt((String) (params.get("retryTimes")));

        // 解析下载任务的深度
        int spiderDepth = Integer.parseInt((String) (params.get("spiderDepth")));

        // 解析originalUrlId参数
        Long originalUrlId = 0l;
        // 0 stands in as the id when none is given, so seeds without originalUrlId all cache under
        // the key "0".
        if (StringUtils.isNotEmpty(originalUrlIdStr)) {
            originalUrlId = Long.parseLong(originalUrlIdStr);
        }

        Long siteId = null;
        // 解析siteId
        if (StringUtils.isNotEmpty(siteIdStr)) {
            siteId = Long.parseLong(siteIdStr);
        }

        // 解析是否是翻页链接
        boolean isNextLink = Boolean.parseBoolean(isNextLinkStr);
        // 解析isShareUrl参数
        boolean isShareUrl = Boolean.parseBoolean(isShareUrlStr);

        // The page count defaults to 1 when absent or empty; a non-numeric value throws
        // NumberFormatException.
        Integer pageTimes = 1;
        if (null != pageTimesStr && !"".equals(pageTimesStr)) {
            pageTimes = Integer.valueOf(pageTimesStr);
        }

        // 写入数据采集开始日志
        context.getCrawlLogger().recordEntry(siteId, CacheKey.LOGS.name(), crawlUrl,
                LogCategory.DATA_CRAWL);

        // 判断下载深度，0表示是种子任务
        if (spiderDepth == 0) {
            // 校验消息参数，如果为种子，则必须包含siteId
            if (siteId == null) {
                // siteId is null on this path, so the failure log is written without a site.
                String errorMessage = context.getCrawlLogger().format(
                        "crawldata.site.invalid");
                // 写入数据采集结束日志
                context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), crawlUrl,
                        LogCategory.DATA_CRAWL, LogLevel.FAILURE, errorMessage);
                throw new ServiceException(Messages.get("crawldata.site.invalid"));
            } else {
                // 校验数据采集规则所属站点是否存在
                if (context.getSiteService().findSite(siteId) == null) {
                    // A seed whose site lookup returns null is rejected with the same
                    // log-then-throw pattern.
                    String errorMessage = context.getCrawlLogger().format(
                            "site.not.found.id", siteId);
                    // 写入数据采集结束日志
                    context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), crawlUrl,
                            LogCategory.DATA_CRAWL, LogLevel.FAILURE, errorMessage);
                    throw new ServiceException(Messages.get("site.not.found.id", siteId));
                }
            }
        } else {
            // 非种子，则readInfoUrl与readInfoDigest不能同时为null
            if (readInfoUrl == null && readInfoDigest == null) {
                // Non-seed messages need at least one of readInfoUrl and readInfoDigest; either
                // one alone passes.
                String errorMessage = context.getCrawlLogger().format("common.param.error",
                        "readInfoUrl");
                // 写入数据采集结束日志
                context.getCrawlLogger().updateLog(siteId, CacheKey.LOGS.name(), crawlUrl,
                        LogCategory.DATA_CRAWL, LogLevel.FAILURE, errorMessage);
                throw new ServiceException(Messages.get("common.param.error", "readInfoUrl"));
            }
        }
        // 进度上报类
        ProgressReporter progressReporter = context.getProgressReporter();
        // From here on, failures are logged and swallowed rather than thrown, so the caller cannot
        // tell a queued task from a failed one except through the progress counters.
        try {
            if (spiderDepth == 0) {
                // Marks one seed as running; the matching -1 comes in the finally block, but only
                // when crawlDataLogId is set.
                progressReporter.updateProgress(1, ChangeType.RUN.name(), crawlDataLogId);

                // 以originalUrlId为key缓存种子信息，依次为：
                // 当前时间，当前url，爬虫日志ID，是否是翻页，队列名称，抓取页次，日志序号，isShareUrl，重试次数
                Object[] values = new Object[9];
                // Entries are stored by position only, with no names, so the slot order shown
                // above is part of the cache format.
                values[0] = System.currentTimeMillis();
                values[1] = crawlUrl;
                values[2] = crawlDataLogId;
                values[3] = isNextLink;
                values[4] = queueName;
                values[5] = pageTimes;
                values[6] = logSeq;
                values[7] = isShareUrl;
                // 设置异常重试次数
                values[8] = retryTimes;
                // Keyed by originalUrlId as a string, for example 123 becomes "123".
                context.getCacheStore().putObject(originalUrlId.toString(), values);
            }
            // The constructor is positional and several neighbouring parameters share a type, so
            // the argument order must match CrawlTaskBean's signature exactly.
            CrawlTaskBean crawlTask = new CrawlTaskBean(readInfoUrl, readInfoDigest, originalUrlId,
                    originalUrl, crawlUrl, logSeq, pageTimes, isNextLink, crawlDataLogId,
                    startPosition, pathPosition, exceptionTimes, spiderDepth, crawlCacheKey,
                    dataRulesGroup, isFirstReturn, spiderKey, 0, isShareUrl, delay);
            crawlTask.setSiteId(siteId);
            // Routes the task to the queue named in the message, which sendCrawlData defaults to
            // R1.
            context.getCrawlQueue().push(crawlTask, queueName);
        } catch (Exception e) {
            // The exception is not rethrown.
            LogUtil.error("Crawl task not queued: " + crawlUrl, e);
            if (spiderDepth == 0) {
                // Only seeds count errors against the crawl log.
                progressReporter.updateProgress(1, ChangeType.ERRS.name(), crawlDataLogId);
            }
        } finally {
            // Runs for every message that passed validation and balances the DIN count that
            // sendCrawlData added for the same site.
            progressReporter.updateSiteProgress(1, ChangeType.DOUT.name(), siteId);

            // Seed completion moves one unit from RUN to OUT, then clears request-queue entries
            // for this crawl log id.
            if (spiderDepth == 0 && crawlDataLogId != null) {
                progressReporter.updateProgress(-1, ChangeType.RUN.name(), crawlDataLogId);
                progressReporter.updateProgress(1, ChangeType.OUT.name(), crawlDataLogId);
                context.getRequestQueue().removeByLogId(crawlDataLogId);
            }
        }
    }

    /**
     * 提交数据采集消息到队列
     *
     * @param siteId 数据采集规则站点ID
     * @param originalUrlId 原始url ID
     * @param originalUrl 原始url
     * @param crawlUrl 抓取的url
     * @param isNextLink 是否翻页
     * @param isShareUrl isShareUrl标记
     * @param logSeq 日志序号
     * @param pageTimes 抓取的页次
     * @param queueName 队列名称
     * @param crawlDataLogId 爬虫日志ID
     * @param startPosition 起始位置
     * @param pathPosition 路径位置
     * @param exceptionTimes 异常次数
     * @param delay 抓取延迟
     * @param retryTimes 重试次数
     */
    public void submitCrawlData(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl,
            boolean isNextLink, boolean isShareUrl, String logSeq, Integer pageTimes,
            String queueName, Long crawlDataLogId, int startPosition, int pathPosition,
            int exceptionTimes, Integer delay, int retryTimes) {
        // Sends a seed: depth 0, with no readInfo values, digest, rules or cache key,
        // isFirstReturn true, and the spiderKey read from the "system.property.id" property.
        // Because the depth is 0, handle will require a siteId that belongs to an existing site.
        sendCrawlData(siteId, originalUrlId, originalUrl, crawlUrl, isNextLink, isShareUrl, logSeq,
                pageTimes, queueName, crawlDataLogId, startPosition, pathPosition, exceptionTimes,
                null, null, 0, null, null, true,
                context.getPropertyStore().get("system.property.id"), delay,
                retryTimes);
    }

    /**
     * Writes every argument as a string param so handle can cast and parse it back. Nullable
     * object arguments are left out when null, and handle reads them as null or as its own
     * default; primitive and defaulted values are always written.
     */
    public void sendCrawlData(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl,
            boolean isNextLink, boolean isShareUrl, String logSeq, Integer pageTimes,
            String queueName, Long crawlDataLogId, int startPosition, int pathPosition,
            int exceptionTimes, String readInfoDigest, String readInfoUrl, int spiderDepth,
            String crawlCacheKey, List<List<CrawlRule>> dataRulesGroup, boolean isFirstReturn,
            String spiderKey, Integer delay, int retryTimes) {

        Map<String, Object> params = new HashMap<String, Object>();

        // For example, siteId 42L is stored as "42".
        if (null != siteId) {
            params.put("siteId", String.valueOf(siteId));
        }

        if (null != crawlUrl) {
            params.put("crawlUrl", crawlUrl);
        }

        if (crawlCacheKey != null) {
            params.put("crawlCacheKey", crawlCacheKey);
        }

        if (null != originalUrl) {
            params.put("originalUrl", originalUrl);
        }

        if (null != logSeq) {
            params.put("logSeq", logSeq);
        }

        if (null != crawlDataLogId) {
            params.put("crawlDataLogId", String.valueOf(crawlDataLogId));
        }

        if (null != pageTimes) {
            params.put("pageTimes", String.valueOf(pageTimes));
        }

        if (readInfoDigest != null) {
            params.put("readInfoDigest", readInfoDigest);
        }

        if (readInfoUrl != null) {
            params.put("readInfoUrl", readInfoUrl);
        }

        if (spiderKey != null) {
            params.put("spiderKey", spiderKey);
        }

        // A null delay becomes 0, so handle's parseInt of "delay" always sees a number.
        if (delay == null) {
            delay = 0;
        }

        params.put("retryTimes", String.valueOf(retryTimes));

        params.put("delay", String.valueOf(delay));

        // 写入起始位置
        params.put("startPosition", String.valueOf(startPosition));

        // 写入下载位置
        params.put("pathPosition", String.valueOf(pathPosition));

        // 设置异常次数
        params.put("exceptionTimes", String.valueOf(exceptionTimes));

        // 接受下载任务的深度
        params.put("spiderDepth", String.valueOf(spiderDepth));

        params.put("isFirstReturn", String.valueOf(isFirstReturn));

        // A null or empty queue name falls back to R1, and the chosen name goes both into the
        // params and onto the message.
        if (queueName == null || queueName.isEmpty()) {
            queueName = QueueName.R1.name();
        }
        params.put("queueName", queueName);

        if (null != originalUrlId) {
            params.put("originalUrlId", String.valueOf(originalUrlId));
        }

        // 进度上报
        context.getProgressReporter().updateSiteProgress(1, ChangeType.DIN.name(), siteId);

        // parentId links a seed message to its crawl log; it stays null for non-seeds or when no
        // log id is given.
        Long parentId = null;
        // 更新数据采集入队列数量
        if (crawlDataLogId != null && spiderDepth == 0) {
            context.getProgressReporter().updateProgress(1, ChangeType.IN.name(), crawlDataLogId);
            parentId = crawlDataLogId;
        }

        params.put("isNextLink", String.valueOf(isNextLink));
        params.put("isShareUrl", String.valueOf(isShareUrl));

        // 构建数据采集消息并加入队列
        CrawlDataMessage message = CrawlDataMessage.builder().type(MessageType.CRAWL_DATA)
                .queueName(queueName).params(params).ruleGroups(dataRulesGroup).parentId(parentId)
                .build();

        // The message is only queued here; no crawl work happens in this call.
        context.getRequestQueue().add(message);
    }

    @Override
    public void pushBatch(List<List<CrawlRule>> rows, String originalUrl, String crawlUrl,
            String readInfoDigest, String readInfoUrl, String logSeq, Long originalUrlId,
            Long crawlDataLogId, int exceptionTimes, int spiderDepth) {
        // Sends a batch with no site, not flagged as a next link or share URL, with the default
        // page count and queue. It uses startPosition 0, pathPosition 1, the rows as rule groups,
        // delay 0 and no retries. With a nonzero depth, handle then requires readInfoUrl or
        // readInfoDigest.
        sendCrawlData(null, originalUrlId, originalUrl, crawlUrl, false, false, logSeq, null, null,
                crawlDataLogId, 0, 1, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, null,
                rows, true, null, 0, 0);
    }

    @Override
    public void blockSite(Long siteId) {
        // Removes the site's messages from the request queue; tasks already pushed to the crawl
        // queue are not touched here.
        getQueue().removeBySiteId(siteId);
    }

    @Override
    protected RequestQueue getQueue() {
        // Returns the same request queue that sendCrawlData fills, so removals in blockSite act on
        // it.
        return context.getRequestQueue();
    }

}
