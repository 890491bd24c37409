/*
 * Lets callers switch crawl logging on or off, globally or for one site, and read stored logs back
 * as JSON with a formatted date on each entry.
 */
package app.crawler;

import java.text.SimpleDateFormat;
import java.util.List;

public final class SpiderLogService implements LiveLogService {
   private CrawlContext context;

   public SpiderLogService(CrawlContext context) {
      this.context = context;
   }

   @Override
   public boolean switchLog(Long siteId, boolean on) {
      // A null site id means the global crawl logger: on installs the context's log service, and
      // off restores the default logger.
      if (siteId == null) {
         if (on) {
            context.setCrawlLogger(context.getLogService());
         } else {
            context.setCrawlLogger(context.getDefaultLogger());
         }
      } else {
         if (on) {
            context.enableSiteLogger(siteId);
         } else {
            context.disableSiteLogger(siteId);
         }
      }
      // Echoes the requested state, and nothing here checks that the switch took effect.
      return on;
   }

   @Override
   public String listLogsJson(Long siteId, Integer offset, Integer limit) {
      List<CrawlItem> spiderLogs = null;
      if (siteId == null) {
         spiderLogs = context.getLogService().listLogs(null,
               CacheKey.LOGS.name(), offset, limit);
      } else {
         spiderLogs = context.getSiteLogger(siteId).listLogs(siteId,
               CacheKey.LOGS.name(), offset, limit);
      }
      if (spiderLogs != null && !spiderLogs.isEmpty()) {
         // A new formatter is made per call because SimpleDateFormat is not safe to share between
         // threads, and the pattern has no year.
         SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
         formatter.setTimeZone(context.getCrawlSettings().getTimeZone());
         for (CrawlItem crawlItem : spiderLogs) {
            crawlItem.setDate(formatter.format(crawlItem.getTimestamp()));
         }
         return JsonUtil.toJson(spiderLogs);
      }
      // Returns null, not an empty JSON array, when there are no entries.
      return null;
   }
}
