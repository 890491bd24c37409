/*
 * Manages crawl bots for the current user. Listing, counting, removing and cache eviction go to
 * the bot repository, while create and update first check the target site. Creating or updating
 * validates the URL, appends a trailing slash, probes the site's works page, fetches version,
 * project and key from the site's remote API, and only then writes the bot, so any failure stops
 * the call before anything is stored. Remote calls carry the cookie header the login service
 * builds for the current member.
 */
package app.crawler;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;

public class SpiderService extends BaseService implements Serializable {
   private static final long serialVersionUID = -4318678999423355597L;

   private CrawlContext context;

   public SpiderService(CrawlContext context) {
      this.context = context;
   }

   public Integer count(Long ownerId, String url) {
      return context.getServiceHolder().getRepository().countBotsByUrl(url);
   }

   public String query(Long ownerId, String url, Integer start,
         Integer max) {
      return context.getServiceHolder().getRepository().listBotsPageJson(url, start, max);
   }

   public Boolean statistic(Long ownerId) {
      return context.getServiceHolder().getRepository().evictBotCache();
   }

   public String query(Long ownerId) {
      return context.getServiceHolder().getRepository().listBotsJson();
   }

   public Boolean remove(Long ownerId, Long botId) {
      return context.getServiceHolder().getRepository().deleteBot(botId);
   }

   public String getSpiderStatusBo(String url) {
      // The URL must already end with a slash, as create and update ensure, because the API path
      // is appended directly.
      String apiUrl = url + "_ah/remote/" + "API202";
      ApiInvoker invoker = new ApiInvoker(context);
      Map<String, String> headers = new HashMap<String, String>();
      MemberBean currentMember = context.getLoginService().getCurrentMember();
      headers.put("Cookie", context.getLoginService().buildCookieHeader(currentMember));
      String status = null;
      try {
         SpiderStatusApi spiderApi = invoker.createClient(SpiderStatusApi.class,
               apiUrl, headers);
         status = spiderApi.getStatus();
      } catch (UndeclaredThrowableException e) {
         status = "exception";
      } catch (Exception e) {
         ExceptionLogger.log("APP:" + url, e);
      }
      return status;
   }

   /**
    * Has no catch, so a failed meta call propagates out of create or update before the bot is
    * saved.
    */
   private Map<String, String> fetchSpiderInfo(String url) {
      String apiUrl = url + "_ah/remote/" + "API130";
      ApiInvoker invoker = new ApiInvoker(context);
      Map<String, String> headers = new HashMap<String, String>();
      MemberBean currentMember = context.getLoginService().getCurrentMember();
      headers.put("Cookie", context.getLoginService().buildCookieHeader(currentMember));
      SpiderMetaApi spiderApi = invoker.createClient(SpiderMetaApi.class, apiUrl,
            headers);
      return spiderApi.getMeta();
   }

   public Long create(Long ownerId, String url, String name, Integer depth,
         String rpcAuth) {
      if (url == null || !UrlValidator.isValidUrl(url)) {
         throw new ServiceException(Messages.get("invalid.url"));
      }
      if (!url.endsWith("/")) {
         // Normalizes the base so the probe and API paths join correctly: a base ending in app
         // becomes app/, and the probe goes to app/works.
         url += "/";
      }
      BotRepository repository = context.getServiceHolder().getRepository();
      Integer quota = repository.getLimit();
      Integer maxQuota = context.getLoginService().getConfigInteger("spider.maxNum");
      // The check runs before the new bot exists: with a maximum of 5, four stored bots pass and a
      // fifth can be added, but five stored bots throw.
      if (quota >= maxQuota) {
         throw new PermissionException(Messages.get(
               "permissions.spider.max.num", quota));
      }
      checkSiteWorks(url);
      Map<String, String> spiderInfo = fetchSpiderInfo(url);
      CrawlBot bot = new CrawlBot(null, url, name, depth,
            rpcAuth);
      // Keys missing from the meta map leave the matching bot fields null.
      bot.setVersion(spiderInfo.get("version"));
      bot.setProject(spiderInfo.get("project"));
      bot.setKey(spiderInfo.get("key"));
      return repository.saveBot(bot);
   }

   public Boolean update(Long ownerId, Long botId, String url,
         String name, Integer depth, String rpcAuth) {
      if (url == null || !UrlValidator.isValidUrl(url)) {
         throw new ServiceException(Messages.get("invalid.url"));
      }
      if (!url.endsWith("/")) {
         url += "/";
      }
      // Unlike create, update does no quota check.
      checkSiteWorks(url);
      Map<String, String> spiderInfo = fetchSpiderInfo(url);
      CrawlBot bot = new CrawlBot(botId, url, name,
            depth, rpcAuth);
      bot.setVersion(spiderInfo.get("version"));
      bot.setProject(spiderInfo.get("project"));
      bot.setKey(spiderInfo.get("key"));
      return context.getServiceHolder().getRepository().updateBot(bot);
   }

   private void checkSiteWorks(String url) {
      try {
         HttpRequest request = new HttpRequest(CrawlerConfig.getDefault());
         request.setCharset("UTF-8");
         request.setUrl(url + "works");
         request.setConnectTimeout(15000);
         request.setReadTimeout(15000);
         request.setWriteTimeout(40000);
         request.setUserAgent(context.getConfig().getDefaultAgent());
         FetchResponse response = HttpClient.execute(request);
         // The site counts as working only if the body fetched from base plus works contains the
         // text It works!, and a null response or null content also fails.
         if (response == null || response.getContent() == null
               || response.getContent().indexOf("It works!") == -1) {
            throw new ServiceException(Messages.get("app.work.exception"));
         }
      } catch (IOException e) {
         // I/O failures are rethrown as ServiceException carrying only the original message, so
         // callers see one exception type.
         throw new ServiceException(e.getMessage());
      }
   }

   @Override
   protected CrawlContext getContext() {
      return context;
   }
}
