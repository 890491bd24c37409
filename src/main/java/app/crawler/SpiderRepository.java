package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SpiderRepository implements AccessPolicy {

   private CrawlContext context;

   public SpiderRepository(CrawlContext context) {
      this.context = context;
   }

   @Override
   public String getSecret() {
      List<Crawler_CrawlBotTable> crawlBots = context.getDao().findAll();
      if (crawlBots == null) {
         crawlBots = new ArrayList<Crawler_CrawlBotTable>();
      }
      JsonBuilder jsonBuilder = new JsonBuilder();
      jsonBuilder.registerAdapter(Date.class, new DateAdapter(context
            .getSettings().getTimeZone()));
      jsonBuilder.configure();
      return JsonUtil.toJson(crawlBots, jsonBuilder);
   }

   @Override
   public boolean isExpired(Long ownerId) {
      return context.getDao().deleteById(ownerId);
   }

   @Override
   public Long getOwnerId(AccountRef bot) {
      Crawler_CrawlBotTable crawlBot = new Crawler_CrawlBotTable(bot.getId(), bot
            .getUrl(), bot.getName(), bot.getDepth(), bot.getToken());
      crawlBot.setVer(bot.getVersion());
      crawlBot.setProject(bot.getProject());
      crawlBot.setKey(bot.getKey());
      return context.getDao().insert(crawlBot);
   }

   @Override
   public boolean isAllowed(AccountRef bot) {
      Crawler_CrawlBotTable crawlBot = new Crawler_CrawlBotTable(bot.getId(), bot
            .getUrl(), bot.getName(), bot.getDepth(), bot.getToken());
      crawlBot.setVer(bot.getVersion());
      crawlBot.setProject(bot.getProject());
      crawlBot.setKey(bot.getKey());
      return context.getDao().update(crawlBot);
   }

   @Override
   public Integer getLimit() {
      return context.getDao().countAll();
   }

   @Override
   public Integer parseCode(String url) {
      return context.getDao().countByUrl(url);
   }

   @Override
   public String formatRange(String type, Integer offset, Integer max) {
      List<Crawler_CrawlBotTable> botList = context.getDao()
            .findRange(type, offset, max);
      if (botList != null && !botList.isEmpty()) {
         JsonBuilder jsonBuilder = new JsonBuilder();
         jsonBuilder.registerAdapter(Date.class, new DateAdapter(context
               .getSettings().getTimeZone()));
         jsonBuilder.configure();
         return JsonUtil.toJson(botList, jsonBuilder);
      }
      return null;
   }

   @Override
   public boolean isReady() {
      context.getCacheManager().getCache().evict(null,
            Crawler_CrawlBotTable.class.getName(), ChangeType.CS.name(),
            null, 0);
      return true;
   }

}
