/*
 * Stores crawl bots through the context's bot service and turns bot lists into JSON. Save and
 * update both copy a CrawlBot's id, url, name, depth, rpc auth, version, project and key into a
 * table row before handing it on, so a field added to CrawlBot must be copied in both places. JSON
 * output uses a date adapter set to the crawl settings' time zone.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SpiderRepository implements BotRepository {

   private CrawlContext context;

   public SpiderRepository(CrawlContext context) {
      this.context = context;
   }

   @Override
   public String listBotsJson() {
      List<Crawler_CrawlBotTable> crawlBots = context.getBotService().listBots();
      // A null result is replaced by an empty list, so this method yields the JSON of an empty
      // list and not null.
      if (crawlBots == null) {
         crawlBots = new ArrayList<Crawler_CrawlBotTable>();
      }
      JsonBuilder jsonBuilder = new JsonBuilder();
      jsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(context
            .getCrawlSettings().getTimeZone()));
      jsonBuilder.build();
      return JsonUtil.toJson(crawlBots, jsonBuilder);
   }

   @Override
   public boolean deleteBot(Long botId) {
      return context.getBotService().deleteBot(botId);
   }

   @Override
   public Long saveBot(CrawlBot bot) {
      // The id comes from the bot and may be null on save, which is what SpiderService passes for
      // new bots.
      Crawler_CrawlBotTable crawlBot = new Crawler_CrawlBotTable(bot.getId(), bot
            .getUrl(), bot.getName(), bot.getDepth(), bot.getRpcAuth());
      crawlBot.setVer(bot.getVersion());
      crawlBot.setProject(bot.getProject());
      crawlBot.setKey(bot.getKey());
      return context.getBotService().saveBot(crawlBot);
   }

   @Override
   public boolean updateBot(CrawlBot bot) {
      Crawler_CrawlBotTable crawlBot = new Crawler_CrawlBotTable(bot.getId(), bot
            .getUrl(), bot.getName(), bot.getDepth(), bot.getRpcAuth());
      crawlBot.setVer(bot.getVersion());
      crawlBot.setProject(bot.getProject());
      crawlBot.setKey(bot.getKey());
      return context.getBotService().updateBot(crawlBot);
   }

   @Override
   public Integer getLimit() {
      // Returns the total bot count, which SpiderService compares with the configured maximum.
      return context.getBotService().countBots();
   }

   @Override
   public Integer countBotsByUrl(String url) {
      return context.getBotService().countBotsByUrl(url);
   }

   @Override
   public String listBotsPageJson(String url, Integer offset, Integer max) {
      List<Crawler_CrawlBotTable> botList = context.getBotService()
            .listBotsByPage(url, offset, max);
      // Unlike listBotsJson, an empty or null page gives null.
      if (botList != null && !botList.isEmpty()) {
         JsonBuilder jsonBuilder = new JsonBuilder();
         jsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(context
               .getCrawlSettings().getTimeZone()));
         jsonBuilder.build();
         return JsonUtil.toJson(botList, jsonBuilder);
      }
      return null;
   }

   @Override
   public boolean evictBotCache() {
      context.getCacheManager().getGatewayCache().evict(null,
            Crawler_CrawlBotTable.class.getName(), ChangeType.CS.name(),
            null, 0);
      // Reports true whenever the evict call returns without throwing.
      return true;
   }

}
