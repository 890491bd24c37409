package app.crawler;

import java.util.List;

public final class SiteLogRouter implements LogService {

   private CrawlContext context;

   public SiteLogRouter(CrawlContext context) {
      this.context = context;
   }

   @Override
   public List<CrawlItem> listLogs(Long siteId, String token, Integer offset,
         Integer limit) {
      return null;
   }

   @Override
   public void updateStatus(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory, LogLevel logLevel) {
      context.getSiteLogger(userId).updateStatus(userId, cacheValue,
            cacheKey, logCategory, logLevel);
   }

   @Override
   public void recordStatus(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory, LogLevel logLevel) {
      context.getSiteLogger(userId).recordStatus(userId, cacheValue,
            cacheKey, logCategory, logLevel);
   }

   @Override
   public void recordMessage(Long userId, String cacheValue, String limitType) {
      context.getSiteLogger(userId).recordMessage(userId, cacheValue,
            limitType);
   }

   @Override
   public void recordText(Long userId, String cacheValue, String limitType) {
      context.getSiteLogger(userId).recordText(userId, cacheValue, limitType);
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
   public void recordLog(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory, LogLevel logLevel, String message) {
      context.getSiteLogger(userId).recordLog(userId, cacheValue, cacheKey,
            logCategory, logLevel, message);
   }

   @Override
   public void recordEntry(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory) {
      context.getSiteLogger(userId).recordEntry(userId, cacheValue,
            cacheKey, logCategory);
   }

   @Override
   public void updateLog(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory, LogLevel logLevel, String message) {
      context.getSiteLogger(userId).updateLog(userId, cacheValue, cacheKey,
            logCategory, logLevel, message);
   }

   @Override
   public void updateEntry(Long userId, String cacheValue, String cacheKey,
         LogCategory logCategory) {
      context.getSiteLogger(userId).updateEntry(userId, cacheValue,
            cacheKey, logCategory);
   }

}
