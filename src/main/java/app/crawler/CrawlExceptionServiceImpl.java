/*
 * Reports a site's crawl-exception state, lists exceptions, and retries a single failed URL, using
 * services from the shared CrawlContext. The status is read from the FE counter keyed by site id,
 * and clearing sets that flag back to 0. Lists are rendered as JSON with dates in the configured
 * format. A retry builds a crawl task for the failed URL and returns JSON holding a fresh logSeq
 * and the sender's message.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CrawlExceptionServiceImpl implements CrawlExceptionService{
    private CrawlContext services;
    
    public CrawlExceptionServiceImpl(CrawlContext services){
        this.services = services;
    }

    @Override
    public Integer getExceptionStatus(Long siteId) {
        return services.getLogStatCounter().getCount(ChangeType.FE.name(), String.valueOf(siteId));
    }

    @Override
    public boolean clearExceptionFlag(Long siteId) {
        // Returns true after setting the flag, so a failure from the flag service shows up only as
        // an exception.
        services.getDeployService().getFlagService().setFlag(siteId, Crawler_CrawlUrlExceptionTable.class.getName(), ChangeType.FE.name(), siteId.toString(), 0);
        return true;
    }

    @Override
    public String listExceptionsJson(Long siteId, String exceptionLevel, Integer offset, Integer size) {
        List<Crawler_CrawlUrlExceptionTable> exceptions = services.getExceptionDao().listExceptions(siteId, exceptionLevel, offset, size);
        if(exceptions != null && !exceptions.isEmpty()){
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(services.getCrawlSettings().getDateFormat()));
            // The Date adapter is registered before build so dates use the configured format. An
            // empty page returns null, not an empty JSON array.
            jsonBuilder.build();
            return JsonUtil.toJson(exceptions, jsonBuilder);
        }
        return null;
    }

    @Override
    public String retryException(Long id) {
        String resultMsg = "";
        // logSeq is generated even when the exception row is missing, and in that case the message
        // is an empty string.
        String logSeq = UUID.randomUUID().toString();
        Crawler_CrawlUrlExceptionTable bean = services.getExceptionDao().findException(id);
        if(bean != null){
            // prepare task
            CrawlTaskBean cTask = new CrawlTaskBean(null, null, bean.getOriginalUrlId(), null, bean.getCrawlUrl(), 
                    logSeq, 1, false, null, 0, 1, 0, 0, null, null, 
                    true, null, 0, false, 0);
            cTask.setSiteId(bean.getSiteId());
            try{
                // A send failure is logged and its message is returned instead of the sender's
                // result.
                resultMsg = services.getCrawlTaskSender().sendTask(cTask, null);
            }catch(Exception e){
                ExceptionLogger.log(e);
                resultMsg = e.getMessage();
            }
        }

        Map<String, Object> data = new HashMap();
        data.put("logSeq", logSeq);
        data.put("message", resultMsg);
        return JsonUtil.toJson(data);
    }
    
    
}
