/*
 * Implements the log service by forwarding each write to the logger the crawl context returns for
 * the site id in that call. The logger is looked up again on every call, so enabling or disabling
 * a site logger in the context changes where the next write goes without rebuilding this router.
 * Arguments pass through unchanged, and the site id serves both as the lookup key and as the first
 * argument to the target.
 */
package app.crawler;

import java.util.List;

public final class SiteLogRouter implements LogService {

   /**
    * The shared crawl context owns the per-site loggers, and this router never caches them.
    */
   private CrawlContext context;

   public SiteLogRouter(CrawlContext context) {
      this.context = context;
   }

   @Override
   public List<CrawlItem> listLogs(Long siteId, String cacheKey, Integer offset,
         Integer limit) {
      return null;
   }

   /**
    * The update and record variants go to the matching methods on the same site logger, and that
    * logger decides whether an entry is replaced or appended.
    */
   @Override
   public void updateStatus(Long siteId, String cacheKey, String logs,
         LogCategory logCategory, LogLevel logLevel) {
      context.getSiteLogger(siteId).updateStatus(siteId, cacheKey,
            logs, logCategory, logLevel);
   }

   @Override
   public void recordStatus(Long siteId, String cacheKey, String logs,
         LogCategory logCategory, LogLevel logLevel) {
      context.getSiteLogger(siteId).recordStatus(siteId, cacheKey,
            logs, logCategory, logLevel);
   }

   @Override
   public void recordMessage(Long siteId, String cacheKey, String message) {
      context.getSiteLogger(siteId).recordMessage(siteId, cacheKey,
            message);
   }

   @Override
   public void recordText(Long siteId, String cacheKey, String message) {
      context.getSiteLogger(siteId).recordText(siteId, cacheKey, message);
   }

   @Override
   public String getErrorMessage(Exception e) {
      return null;
   }

   @Override
   public String format(String message, Object... params) {
      return null;
   }

   @Override
   public void recordLog(Long siteId, String cacheKey, String logs,
         LogCategory logCategory, LogLevel logLevel, String remark) {
      context.getSiteLogger(siteId).recordLog(siteId, cacheKey, logs,
            logCategory, logLevel, remark);
   }

   @Override
   public void recordEntry(Long siteId, String cacheKey, String logs,
         LogCategory logCategory) {
      context.getSiteLogger(siteId).recordEntry(siteId, cacheKey,
            logs, logCategory);
   }

   @Override
   public void updateLog(Long siteId, String cacheKey, String logs,
         LogCategory logCategory, LogLevel logLevel, String remark) {
      context.getSiteLogger(siteId).updateLog(siteId, cacheKey, logs,
            logCategory, logLevel, remark);
   }

   @Override
   public void updateEntry(Long siteId, String cacheKey, String logs,
         LogCategory logCategory) {
      context.getSiteLogger(siteId).updateEntry(siteId, cacheKey,
            logs, logCategory);
   }

}
