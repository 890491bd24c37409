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
        LogStatCounter counterService = services.getLogStatCounter();
        return counterService.getCount(ChangeType.FE.name(), String.valueOf(siteId));
    }

    @Override
    public boolean clearExceptionFlag(Long id) {
        DeployService deployService = services.getDeployService();
        deployService.getFlagService().setFlag(id, Crawler_CrawlUrlExceptionTable.class.getName(), ChangeType.FE.name(), id.toString(), 0);
        return true;
    }

    @Override
    public String listExceptionsJson(Long siteId, String exceptionLevel, Integer offset, Integer size) {
        CrawlExceptionDao crawlExceptionDao = services.getExceptionDao();
        List<Crawler_CrawlUrlExceptionTable> sites = crawlExceptionDao.listExceptions(siteId, exceptionLevel, offset, size);
        if(sites != null && !sites.isEmpty()){
            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(services.getCrawlSettings().getDateFormat()));
            jsonBuilder.build();
            return JsonUtil.toJson(sites, jsonBuilder);
        }
        return null;
    }

    @Override
    public String retryException(Long id) {
        String resultMsg = "";
        String logSeq = UUID.randomUUID().toString();
        CrawlExceptionDao crawlExceptionDao = services.getExceptionDao();
        Crawler_CrawlUrlExceptionTable bean = crawlExceptionDao.findException(id);
        if(bean != null){
            // prepare task
            CrawlTaskBean cTask = new CrawlTaskBean(null, null, bean.getOriginalUrlId(), null, bean.getCrawlUrl(), 
                    logSeq, 1, false, null, 0, 1, 0, 0, null, null, 
                    true, null, 0, false, 0);
            cTask.setOwnerId(bean.getSiteId());
            try{
                resultMsg = services.getDeployApi().resolveUrl(cTask, null);
            }catch(Exception e){
                ExceptionLogger.logException(e);
                resultMsg = e.getMessage();
            }
        }

        Map<String, Object> data = new HashMap();
        data.put("logSeq", logSeq);
        data.put("message", resultMsg);
        return JsonUtil.toJson(data);
    }
    
    
}
