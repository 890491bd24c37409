/*
 * Turns crawl-log data into JSON for display, and counts or deletes crawl-log entries, reaching
 * every collaborator through the CrawlContext passed in. Live figures come from the
 * LogStatCounter, keyed by a ChangeType name plus the log id as a string. Finished logs read from
 * the database use the values stored on their Crawler_CrawlDataLogTable rows instead. Each JSON
 * builder registers a DateAdapter for Date, so dates serialize with the format taken from the
 * crawl settings.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CrawlLogService implements CrawlLogApi {

    /**
     * Holds the counter, status resolver, site cache, DAO, deploy service and settings; each
     * method fetches what it needs through a getter on every call rather than caching it.
     */
    private CrawlContext services;

    public CrawlLogService(CrawlContext services) {
        this.services = services;
    }


    @Override
    public Integer countLogs(Long siteId) {
        // The null guard matters because String.valueOf(Object) would turn a null Long into the
        // text "null"; here a null site id reaches the counter as a real null entity id.
        String entityId = null;
        if (siteId != null) {
            entityId = String.valueOf(siteId);
        }
        return services.getLogStatCounter().getCount(ChangeType.CDL.name(), entityId);
    }

    @Override
    public boolean deleteLog(Long id) {
        String entityId = null;
        if (id != null) {
            entityId = String.valueOf(id);
        }
        // Removal is handed to the flag service under the crawl-data-log table class name and the
        // CDL change type, passing both the numeric id and its string form. The method returns
        // true whatever that call does, unless it throws.
        services.getDeployService().getFlagService().deleteBy(id,
                Crawler_CrawlDataLogTable.class.getName(),
                ChangeType.CDL.name(), entityId, 0);
        return true;
    }

    @Override
    public String buildStatusJson(Long siteId, Long[] logIds) {
        // now is taken once before the loop, so every still-running log in the batch gets the same
        // end date.
        Date now = new Date();
        LogStatCounter counter = services.getLogStatCounter();
        StatusResolver resolver = services.getStatusResolver();
        SiteCache siteCache = services.getCacheManager().getSiteCache();
        List<CrawlLogDto> logs = new ArrayList<CrawlLogDto>();
        // Builds one DTO per requested id, in the given order, each filled from seven counters:
        // queue in, out and running, data count, deploy successes, URL exceptions and rule errors.
        // A null logIds array throws NullPointerException here.
        for (Long id : logIds) {
            String logId = String.valueOf(id);
            CrawlLogDto dto = new CrawlLogDto();
            dto.setId(id);

            Integer in = counter.getCount(ChangeType.IN.name(), logId);
            Integer out = counter.getCount(ChangeType.OUT.name(), logId);
            Integer running = counter.getCount(ChangeType.RUN.name(), logId);
            Integer dataCount = counter.getCount(ChangeType.FD.name(), logId);
            Integer deploySuccess = counter.getCount(ChangeType.PS.name(), logId);
            Integer urlException = counter.getCount(ChangeType.FE.name(), logId);
            Integer rulesError = counter.getCount(ChangeType.ERRS.name(), logId);
            dto.setUrlQueueIn(in);
            dto.setUrlQueueOut(out);
            dto.setUrlQueueRunning(running);
            dto.setDataCount(dataCount);
            dto.setDeploySuccess(deploySuccess);
            dto.setUrlException(urlException);
            dto.setRulesError(rulesError);

            // The finish date comes from the site cache under key FD. When it is absent, endDate
            // is set to now; otherwise endDate equals the finish date. Status is resolved with a
            // null queue name.
            Date finishDate = siteCache.getDate(logId, CacheKey.FD.name());
            dto.setStatus(resolver.resolve(null, id));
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
    public String buildPageLogJson(Long siteId, int start, Integer size) {
        // start and size go straight to the DAO. A null or empty result returns null rather than
        // an empty JSON array.
        List<Crawler_CrawlDataLogTable> logs = services.getCrawlLogDao().listBySite(siteId, start, size);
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
            // Rows with no finish date are taken as still running: their figures are read live
            // from the counter and endDate is now. Finished rows copy the stored columns, with
            // running forced to 0 and endDate equal to the finish date.
            if (data.getFinishDate() == null) {
                String logId = String.valueOf(data.getId());

                Integer in = counter.getCount(ChangeType.IN.name(), logId);
                Integer out = counter.getCount(ChangeType.OUT.name(), logId);
                Integer running = counter.getCount(ChangeType.RUN.name(), logId);
                Integer dataCount = counter.getCount(ChangeType.FD.name(), logId);
                Integer deploySuccess = counter.getCount(ChangeType.PS.name(), logId);
                Integer urlException = counter.getCount(ChangeType.FE.name(), logId);
                Integer rulesError = counter.getCount(ChangeType.ERRS.name(), logId);
                dto.setUrlQueueIn(in);
                dto.setUrlQueueOut(out);
                dto.setUrlQueueRunning(running);
                dto.setDataCount(dataCount);
                dto.setEndDate(now);
                dto.setDeploySuccess(deploySuccess);
                dto.setUrlException(urlException);
                dto.setRulesError(rulesError);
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
    public String buildRecentLogJson(Long siteId) {
        // Asks the DAO for finished logs with the fixed arguments 0 and 20, returning null when
        // none come back. Every row is copied from stored columns only, with running fixed at 0,
        // and no status is resolved.
        List<Crawler_CrawlDataLogTable> logs = services.getCrawlLogDao().listFinished(siteId, 0, 20);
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
        // Unlike the other two builders, this adapter also gets the fixed pattern "MM-dd HH:mm"
        // alongside the configured format.
        builder.registerTypeAdapter(Date.class,
                new DateAdapter("MM-dd HH:mm", services.getCrawlSettings().getDateFormat()));
        builder.build();
        return JsonUtil.toJson(list, builder);
    }
}
