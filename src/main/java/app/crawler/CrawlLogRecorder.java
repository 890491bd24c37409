/*
 * Stores crawl log lines in two places: each record or update call builds a CrawlItem, saves it
 * into the log cache under the caller's cache key, and then passes the same arguments to the
 * logger the shared context returns for the site. The record methods drop null or blank text and
 * take a key from the key generator's keyFor for the category. The update methods accept any text
 * and reuse the generator's latest key for that category. listLogs reads back from the same log
 * cache after stamping the listing time in the cache store.
 */
package app.crawler;

import java.util.Date;
import java.util.List;

public final class CrawlLogRecorder implements LogService {

    private CrawlContext services;

    public CrawlLogRecorder(CrawlContext services) {
        this.services = services;
    }

    /**
     * Returns the exception's own message, which is null for exceptions built without one.
     */
    @Override
    public String getErrorMessage(Exception e) {
        return e.getMessage();
    }

    @Override
    public String format(String message, Object... args) {
        return Messages.get(message, args);
    }

    @Override
    public List<CrawlItem> listLogs(Long siteId, String cacheKey, Integer offset, Integer limit) {
        // Stores the current time under LCDATE before the read, so the cache store holds when logs
        // were last listed; the returned list is looked up in the log cache by cacheKey alone.
        services.getCacheStore().putObject(CacheKey.LCDATE.name(), System.currentTimeMillis());
        return services.getCacheManager().getLogCache().queryLogs(cacheKey);
    }

    @Override
    public void recordText(Long siteId, String cacheKey, String message) {
        // Null, empty or whitespace-only text is dropped before anything is cached or forwarded,
        // so neither the cache nor the site logger sees it.
        if (message == null || "".equals(message.trim())) {
            return;
        }
        CrawlItem log = new CrawlItem();
        log.setLogs(message);
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        // The cache gets the built item first; the site logger is then called with the raw
        // arguments rather than the item.
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).recordText(siteId, cacheKey, message);
    }

    @Override
    public void recordEntry(Long siteId, String cacheKey, String logs, LogCategory logCategory) {
        if (logs == null || "".equals(logs.trim())) {
            return;
        }
        // The key comes from keyFor for this category; this item has no status or colour, unlike
        // recordStatus and recordLog, which copy both from the level.
        Long key = KeyGenerator.getInstance().keyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).recordEntry(siteId, cacheKey, logs, logCategory);
    }

    @Override
    public void recordStatus(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {
        if (logs == null || "".equals(logs.trim())) {
            return;
        }
        Long key = KeyGenerator.getInstance().keyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setStatus(logLevel.getStatus());
        log.setColor(logLevel.getColor());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).recordStatus(siteId, cacheKey, logs, logCategory, logLevel);
    }

    @Override
    public void recordLog(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {
        if (logs == null || "".equals(logs.trim())) {
            return;
        }
        Long key = KeyGenerator.getInstance().keyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setRemark(remark);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setStatus(logLevel.getStatus());
        log.setColor(logLevel.getColor());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).recordLog(siteId, cacheKey, logs, logCategory, logLevel, remark);
    }

    @Override
    public void recordMessage(Long siteId, String cacheKey, String message) {
        if (message == null || "".equals(message.trim())) {
            return;
        }
        // Builds the same keyless, typeless item as recordText; only the site logger method it
        // forwards to differs.
        CrawlItem log = new CrawlItem();
        log.setLogs(message);
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).recordMessage(siteId, cacheKey, message);

    }

    @Override
    public void updateEntry(Long siteId, String cacheKey, String logs, LogCategory logCategory) {
        // Updates have no blank check, so null or empty text is still cached and forwarded. The
        // key comes from latestKeyFor, so the item carries the generator's latest key for this
        // category rather than one from keyFor.
        Long key = KeyGenerator.getInstance().latestKeyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).updateEntry(siteId, cacheKey, logs, logCategory);
    }


    @Override
    public void updateStatus(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {
        Long key = KeyGenerator.getInstance().latestKeyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setStatus(logLevel.getStatus());
        log.setColor(logLevel.getColor());
        // Marks the item as an update; updateStatus and updateLog set this flag, updateEntry does
        // not.
        log.setIsUpdate(true);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).updateStatus(siteId, cacheKey, logs, logCategory, logLevel);
    }


    @Override
    public void updateLog(Long siteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {
        Long key = KeyGenerator.getInstance().latestKeyFor(logCategory);
        CrawlItem log = new CrawlItem();
        log.setKey(key);
        log.setLogs(logs);
        log.setRemark(remark);
        log.setStatus(logLevel.getStatus());
        log.setColor(logLevel.getColor());
        log.setIsUpdate(true);
        log.setType(logCategory.getType());
        log.setTimestamp(System.currentTimeMillis());
        log.setSiteId(siteId);
        services.getCacheManager().getLogCache().saveLogs(cacheKey, log);
        services.getSiteLogger(siteId).updateLog(siteId, cacheKey, logs, logCategory, logLevel, remark);
    }

    /**
     * Records the end of a crawl run in the log of its site, through the crawl
     * logger as the crawl's own lines.
     */
    public void record(Long siteId, Date finishDate, Integer dataCount, Integer interval) {
        // Goes through the crawl logger rather than the site logger, under the fixed LOGS cache
        // key with DATA_CRAWL and SUCCESS; the message is formatted from finishDate and dataCount.
        services.getCrawlLogger().recordStatus(siteId, CacheKey.LOGS.name(), Messages.get("crawl.log.finished", finishDate, dataCount),
                LogCategory.DATA_CRAWL, LogLevel.SUCCESS);
    }
}
