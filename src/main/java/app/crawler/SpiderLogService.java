package app.crawler;

import java.text.SimpleDateFormat;
import java.util.List;

public final class SpiderLogService implements StatusService {
   private CrawlContext context;

   public SpiderLogService(CrawlContext context) {
      this.context = context;
   }

   @Override
   public boolean updateFlag(Long id, boolean flag) {
      if (id == null) {
         if (flag) {
            context.setCrawlLogger(context.getLogService());
         } else {
            context.setCrawlLogger(context.getDefaultLogger());
         }
      } else {
         if (flag) {
            context.enableSiteLogger(id);
         } else {
            context.disableSiteLogger(id);
         }
      }
      return flag;
   }

   @Override
   public String buildKey(Long id, Integer offset, Integer limit) {
      List<CrawlItem> spiderLogs = null;
      if (id == null) {
         spiderLogs = context.getLogService().listLogs(null,
               CacheKey.LOGS.name(), offset, limit);
      } else {
         spiderLogs = context.getSiteLogger(id).listLogs(id,
               CacheKey.LOGS.name(), offset, limit);
      }
      if (spiderLogs != null && !spiderLogs.isEmpty()) {
         SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
         formatter.setTimeZone(context.getCrawlSettings().getTimeZone());
         for (CrawlItem crawlItem : spiderLogs) {
            crawlItem.setDate(formatter.format(crawlItem.getTimestamp()));
         }
         return JsonUtil.toJson(spiderLogs);
      }
      return null;
   }
}
