package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CrawlLogService implements CrawlLogApi {

    private CrawlContext services;

    public CrawlLogService(CrawlContext services) {
        this.services = services;
    }


    @Override
    public Integer countLogs(Long id) {
        String type = ChangeType.CDL.name();
        String entityId = null;
        if (id != null) {
            entityId = String.valueOf(id);
        }
        return services.getLogStatCounter().getCount(type, entityId);
    }

    @Override
    public boolean deleteLog(Long id) {
        String entityId = null;
        if (id != null) {
            entityId = String.valueOf(id);
        }
        services.getDeployService().getFlagService().deleteBy(id,
                Crawler_CrawlDataLogTable.class.getName(),
                ChangeType.CDL.name(), entityId, 0);
        return true;
    }

    @Override
    public String buildStatusJson(Long projectId, Long[] ids) {
        Date now = new Date();
        LogStatCounter counter = services.getLogStatCounter();
        StatusResolver resolver = services.getStatusResolver();
        SiteCache dateRepo = services.getCacheManager().getSiteCache();
        List<CrawlLogDto> logs = new ArrayList<CrawlLogDto>();
        for (Long id : ids) {
            String taskId = String.valueOf(id);
            CrawlLogDto dto = new CrawlLogDto();
            dto.setId(id);

            Integer in = counter.getCount(ChangeType.IN.name(), taskId);
            Integer out = counter.getCount(ChangeType.OUT.name(), taskId);
            Integer work = counter.getCount(ChangeType.RUN.name(), taskId);
            Integer success = counter.getCount(ChangeType.FD.name(), taskId);
            Integer ps = counter.getCount(ChangeType.PS.name(), taskId);
            Integer errorUrl = counter.getCount(ChangeType.FE.name(), taskId);
            Integer errorCode = counter.getCount(ChangeType.ERRS.name(), taskId);
            dto.setUrlQueueIn(in);
            dto.setUrlQueueOut(out);
            dto.setUrlQueueRunning(work);
            dto.setDataCount(success);
            dto.setDeploySuccess(ps);
            dto.setUrlException(errorUrl);
            dto.setRulesError(errorCode);

            Date finishDate = (Date) dateRepo.getDate(taskId, CacheKey.FD.name());
            String status = resolver.resolve(null, id);
            dto.setStatus(status);
            dto.setFinishDate(finishDate);
            if (finishDate == null)
                dto.setEndDate(now);
            else
                dto.setEndDate(finishDate);

            logs.add(dto);
        }
        JsonBuilder builder = new JsonBuilder();
        builder.registerTypeAdapter(Date.class,
                new DateAdapter(services.getCrawlSettings().getDateFormat()));
        builder.build();
        return JsonUtil.toJson(logs, builder);
    }

    @Override
    public String buildPageLogJson(Long projectId, int start, Integer length) {
        List<Crawler_CrawlDataLogTable> logs = services.getCrawlLogDao().listBySite(projectId, start, length);
        if (logs == null || logs.isEmpty()) {
            return null;
        }
        StatusResolver resolver = services.getStatusResolver();
        Date now = new Date();
        LogStatCounter counter = services.getLogStatCounter();

        List<CrawlLogDto> list = new ArrayList<>();
        for (Crawler_CrawlDataLogTable data : logs) {
            CrawlLogDto dto = new CrawlLogDto();
            dto.setId(data.getId());
            dto.setCreateDate(data.getCreateDate());
            dto.setTaskName(data.getTaskName());
            dto.setUpdateDate(data.getUpdateDate());
            dto.setSiteId(data.getSiteId());
            dto.setFinishDate(data.getFinishDate());
            dto.setStatus(resolver.resolve(data.getQueueName(), data.getId()));
            dto.setQueueName(data.getQueueName());
            dto.setRate(data.getRate());
            if (data.getFinishDate() == null) {
                String taskId = String.valueOf(data.getId());

                Integer in = counter.getCount(ChangeType.IN.name(), taskId);
                Integer out = counter.getCount(ChangeType.OUT.name(), taskId);
                Integer work = counter.getCount(ChangeType.RUN.name(), taskId);
                Integer success = counter.getCount(ChangeType.FD.name(), taskId);
                Integer ps = counter.getCount(ChangeType.PS.name(), taskId);
                Integer errorUrl = counter.getCount(ChangeType.FE.name(), taskId);
                Integer errorCode = counter.getCount(ChangeType.ERRS.name(), taskId);
                dto.setUrlQueueIn(in);
                dto.setUrlQueueOut(out);
                dto.setUrlQueueRunning(work);
                dto.setDataCount(success);
                dto.setEndDate(now);
                dto.setDeploySuccess(ps);
                dto.setUrlException(errorUrl);
                dto.setRulesError(errorCode);
            } else {
                dto.setUrlQueueIn(data.getUrlQueueIn());
                dto.setUrlQueueOut(data.getUrlQueueOut());
                dto.setUrlQueueRunning(0);
                dto.setDataCount(data.getDataCount());
                dto.setEndDate(data.getFinishDate());
                dto.setDeploySuccess(data.getDeploySuccess());
                dto.setUrlException(data.getUrlException());
                dto.setRulesError(data.getRulesError());
            }
            list.add(dto);
        }
        JsonBuilder builder = new JsonBuilder();
        builder.registerTypeAdapter(Date.class,
                new DateAdapter(services.getCrawlSettings().getDateFormat()));
        builder.build();
        return JsonUtil.toJson(list, builder);
    }

    @Override
    public String buildRecentLogJson(Long id) {
        List<Crawler_CrawlDataLogTable> logs = services.getCrawlLogDao().listFinished(id, 0, 20);
        if (logs == null || logs.isEmpty()) {
            return null;
        }

        List<CrawlLogDto> list = new ArrayList<>();
        for (Crawler_CrawlDataLogTable data : logs) {
            CrawlLogDto dto = new CrawlLogDto();
            dto.setId(data.getId());
            dto.setCreateDate(data.getCreateDate());
            dto.setTaskName(data.getTaskName());
            dto.setUpdateDate(data.getUpdateDate());
            dto.setSiteId(data.getSiteId());
            dto.setFinishDate(data.getFinishDate());
            dto.setUrlQueueIn(data.getUrlQueueIn());
            dto.setUrlQueueOut(data.getUrlQueueOut());
            dto.setUrlQueueRunning(0);
            dto.setDataCount(data.getDataCount());
            dto.setEndDate(data.getFinishDate());
            dto.setDeploySuccess(data.getDeploySuccess());
            dto.setUrlException(data.getUrlException());
            dto.setRulesError(data.getRulesError());
            list.add(dto);
        }
        JsonBuilder builder = new JsonBuilder();
        builder.registerTypeAdapter(Date.class,
                new DateAdapter("MM-dd HH:mm", services.getCrawlSettings().getDateFormat()));
        builder.build();
        return JsonUtil.toJson(list, builder);
    }
}
