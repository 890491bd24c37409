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
      return context.getServiceHolder().getRepository().parseCode(url);
   }

   public String query(Long ownerId, String url, Integer start,
         Integer max) {
      return context.getServiceHolder().getRepository().formatRange(url, start, max);
   }

   public Boolean statistic(Long deviceId) {
      return context.getServiceHolder().getRepository().isReady();
   }

   public String query(Long deviceId) {
      return context.getServiceHolder().getRepository().getSecret();
   }

   public Boolean remove(Long ownerId, Long deviceId) {
      return context.getServiceHolder().getRepository().isExpired(deviceId);
   }

   public String getSpiderStatusBo(String url) {
      String baseUrl = url + "_ah/remote/" + "API202";
      ApiInvoker invoker = new ApiInvoker(context);
      Map<String, String> headers = new HashMap<String, String>();
      MemberBean currentMember = context.getLoginService().getCurrentMember();
      headers.put("Cookie", context.getLoginService().buildCookieHeader(currentMember));
      String status = null;
      try {
         SpiderStatusApi spiderApi = invoker.invoke(SpiderStatusApi.class,
               baseUrl, headers);
         status = spiderApi.getStatus();
      } catch (UndeclaredThrowableException e) {
         status = "exception";
      } catch (Exception e) {
         ExceptionLogger.log("APP:" + url, e);
      }
      return status;
   }

   private Map<String, String> fetchSpiderInfo(String url) {
      String baseUrl = url + "_ah/remote/" + "API130";
      ApiInvoker invoker = new ApiInvoker(context);
      Map<String, String> headers = new HashMap<String, String>();
      MemberBean currentMember = context.getLoginService().getCurrentMember();
      headers.put("Cookie", context.getLoginService().buildCookieHeader(currentMember));
      SpiderMetaApi spiderApi = invoker.invoke(SpiderMetaApi.class, baseUrl,
            headers);
      return spiderApi.getMeta();
   }

   public Long create(Long ownerId, String url, String token, Integer subCode,
         String secret) {
      if (url == null || !UrlValidator.isValidUrl(url)) {
         throw new ServiceException(Messages.get("invalid.url"));
      }
      if (!url.endsWith("/")) {
         url += "/";
      }
      AccessPolicy repository = context.getServiceHolder().getRepository();
      Integer quota = repository.getLimit();
      Integer maxQuota = context.getLoginService().getConfigInteger("spider.maxNum");
      if (quota >= maxQuota) {
         throw new PermissionException(Messages.get(
               "permissions.spider.max.num", quota));
      }
      checkSiteWorks(url);
      Map<String, String> spiderInfo = fetchSpiderInfo(url);
      AccountRef requestedSpider = new AccountRef(null, url, token, subCode,
            secret);
      requestedSpider.setVersion(spiderInfo.get("version"));
      requestedSpider.setProject(spiderInfo.get("project"));
      requestedSpider.setKey(spiderInfo.get("key"));
      return repository.getOwnerId(requestedSpider);
   }

   public Boolean update(Long ownerId, Long deviceId, String url,
         String token, Integer subCode, String secret) {
      if (url == null || !UrlValidator.isValidUrl(url)) {
         throw new ServiceException(Messages.get("invalid.url"));
      }
      if (!url.endsWith("/")) {
         url += "/";
      }
      checkSiteWorks(url);
      Map<String, String> spiderInfo = fetchSpiderInfo(url);
      AccountRef deviceRef = new AccountRef(deviceId, url, token,
            subCode, secret);
      deviceRef.setVersion(spiderInfo.get("version"));
      deviceRef.setProject(spiderInfo.get("project"));
      deviceRef.setKey(spiderInfo.get("key"));
      return context.getServiceHolder().getRepository().isAllowed(deviceRef);
   }

   private void checkSiteWorks(String url) {
      try {
         HttpRequest request = new HttpRequest(CrawlerConfig.getDefault());
         request.setCharset("UTF-8");
         request.setUrl(url + "works");
         request.setConnectTimeout(15000);
         request.setReadTimeout(15000);
         request.setWriteTimeout(40000);
         request.setUserAgent(context.getConfig().getHost());
         FetchResponse response = HttpClient.execute(request);
         if (response == null || response.getContent() == null
               || response.getContent().indexOf("It works!") == -1) {
            throw new ServiceException(Messages.get("app.work.exception"));
         }
      } catch (IOException e) {
         throw new ServiceException(e.getMessage());
      }
   }

   @Override
   protected CrawlContext getContext() {
      return context;
   }
}
