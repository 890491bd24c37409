/*
 * Manages stored HTTP request definitions through the context's datastore and keeps a request-info
 * cache keyed by the id's string form. getRequestInfo reads through that cache, loading the row
 * and converting it with toRequestInfo on a miss. updateRequest, update and delete evict the cache
 * entry and ask the site service to clear caches tied to that request, so later reads reload the
 * changed row. Reads that return entities detach copies before closing their PersistenceManager,
 * and save and delete adjust a log counter by one in opposite directions.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public final class HttpRequestStore implements HttpRequestService {
    private CrawlContext context;

    public HttpRequestStore(CrawlContext c) {
        context = c;
    }

    @Override
    public boolean isNameTaken(Long id, String name) {
        // With a null id any match counts as taken; otherwise only a row with a different id does,
        // so an entity keeping its own name passes. Example: "a" held by id 5 gives false for
        // (5,"a") and true for (7,"a").
        List<Crawler_HttpRequestTable> list = queryByName(name);

        if(list==null || list.isEmpty()){
            return false;
        }

        if (id == null) {
            return true;
        }

        for (Crawler_HttpRequestTable x : list) {
            if (!x.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public SessionState getRequestInfo(Long pHttpRequestId) {
        SessionState ri = null;

        // Checking contains rather than testing get for null lets a cached null (id not found) be
        // returned without querying the datastore again.
        if (context.getCacheManager().requestInfoCache().contains(pHttpRequestId.toString())) {
            ri = context.getCacheManager().requestInfoCache().get(pHttpRequestId.toString());
        } else {
            PersistenceManager pm = context.getDataStore().getPersistenceManager();
            try {
                Crawler_HttpRequestTable sh = context.getDataStore().get(pm, Crawler_HttpRequestTable.class, pHttpRequestId);
                if (sh != null) {
                    ri = toRequestInfo(sh);
                }
            } finally {
                // Conversion happens before the close, and the finally releases the manager even
                // when get throws.
                pm.close();
            }
            // cache the result, even when nothing was found
            context.getCacheManager().requestInfoCache().put(pHttpRequestId.toString(), ri);
        }

        return ri;
    }

    /**
     * Header text holds one header per line; each line is split at its first colon only, so "Host:
     * a:80" keeps "a:80" as the value, and lines without a colon are dropped. The map stays null
     * when the row has no header text and is empty when no line parses.
     */
    private SessionState toRequestInfo(Crawler_HttpRequestTable sh) {
        Map<String, String> h = null;
        if (sh.getRequestHeaders() != null) {
            String str = sh.getRequestHeaders().getValue();
            h = new HashMap<String, String>();
            // The CRLF alternative is tried first, so a Windows line ending yields one break
            // rather than an empty line between two.
            String[] rh = str.split("\r\n|\n|\r");
            for (String x : rh) {
                String[] kv = x.split(":", 2);
                if (kv.length == 2) {
                    h.put(kv[0].trim(), kv[1].trim());
                }
            }
        }

        SessionState ri = new SessionState();
        ri.setId(sh.getId());
        ri.setName(sh.getName());
        ri.setUserAgent(sh.getUserAgent());
        ri.setMethod(sh.getMethod());
        ri.setEncoding(sh.getEncoding());
        ri.setTimeout(sh.getTimeout());
        ri.setHeaders(h);
        ri.setUuid(sh.getUuid());
        ri.setPayload(sh.getPayload());
        return ri;
    }

    @Override
    public Long create(String pName, String pEncoding, String pRequestHeaders, String pMethod) {
        // find a free name by appending a suffix
        String name = pName;
        int suffix = 1;
        while (this.isNameTaken(null, name)) {
            // Every attempt runs a name query; the first twenty retries use numeric suffixes, so
            // with "job" and "job_1" taken the result is "job_2", and later retries use the
            // current millisecond time.
            if (suffix <= 20) {
                name = pName + "_" + suffix;
            } else {
                name = pName + "_" + System.currentTimeMillis();
            }
            suffix++;
        }

        Crawler_HttpRequestTable entity = new Crawler_HttpRequestTable();

        entity.setName(name);
        entity.setEncoding(pEncoding);
        // Null or empty header text leaves the field unset rather than storing an empty Text.
        if (pRequestHeaders != null && !"".equals(pRequestHeaders)) {
            entity.setRequestHeaders(new Text(pRequestHeaders));
        }
        entity.setMethod(pMethod);
        entity.setTimeout(6);

        return this.save(entity);
    }

    @Override
    public Long save(Crawler_HttpRequestTable shr) {
        // One Date instance is used for both fields, so a new row's creation and update times are
        // identical.
        Date now = new Date();

        shr.setCreateDate(now);
        shr.setUpdateDate(now);

        context.getDataStore().insert(shr);

        // Paired with the decrement in delete, so the CHR count follows inserts minus deletes.
        context.getLogStatCounter().increase(1, ChangeType.CHR.name());

        return shr.getId();
    }

    @Override
    public Long updateRequest(Long pRequestId, String pEncoding, String pRequestHeaders) {
        // getTableById throws ServiceException when the id is missing, so entity is non-null
        // below.
        Crawler_HttpRequestTable entity = getTableById(pRequestId);

        entity.setEncoding(pEncoding);
        // Null or empty headers keep the stored headers instead of clearing them.
        if (pRequestHeaders != null && !"".equals(pRequestHeaders)) {
            entity.setRequestHeaders(new Text(pRequestHeaders));
        }
        entity.setUpdateDate(new Date());

        context.getDataStore().update(entity);

        // Evicting after the write makes the next getRequestInfo reload the updated row instead of
        // serving the old cached value.
        context.getCacheManager().requestInfoCache().remove(entity.getId().toString());
        context.getSiteService().clearCacheByHttpRequest(entity.getId());

        return entity.getId();
    }

    @Override
    public Long update(Crawler_HttpRequestTable pTable) {
        Crawler_HttpRequestTable old = getTableById(pTable.getId());
        if (old == null) {
            throw new ServiceException("not found " + Crawler_HttpRequestTable.class.getSimpleName() + "(id=" + pTable.getId() + ").");
        }

        pTable.setUpdateDate(new Date());
        // The stored creation date is copied over, so whatever the caller put in pTable cannot
        // change it.
        pTable.setCreateDate(old.getCreateDate());

        pTable = context.getDataStore().update(pTable);
        context.getCacheManager().requestInfoCache().remove(pTable.getId().toString());
        context.getSiteService().clearCacheByHttpRequest(pTable.getId());

        return pTable.getId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Crawler_HttpRequestTable> listAll() {
        // Newest rows come first.
        String sql = "select from " + Crawler_HttpRequestTable.class.getName() + " order by createDate desc";
        List<Crawler_HttpRequestTable> rs = null;

        // get detached object must be use PersistenceManager;
        PersistenceManager pm = context.getDataStore().getPersistenceManager();
        try {
            // Adding requestHeaders to a fetch group in the plan makes that field loaded, so it is
            // included when the objects are detached.
            FetchGroup fg = pm.getFetchGroup(Crawler_HttpRequestTable.class, "serializedField");
            fg.addMember("requestHeaders");
            pm.getFetchPlan().addGroup("serializedField");
            rs = context.getDataStore().query(pm, sql);
            if (rs != null && !rs.isEmpty()) {
                // Detached copies stay readable after pm is closed; a null or empty result is
                // returned as it came back.
                rs = (List<Crawler_HttpRequestTable>) pm.detachCopyAll(rs);
            }
        } finally {
            pm.close();
        }
        return rs;
    }

    @Override
    public Crawler_HttpRequestTable getTableById(Long pId) {
        // get detached object must be use PersistenceManager;
        PersistenceManager pm = context.getDataStore().getPersistenceManager();
        Crawler_HttpRequestTable entity;
        try {

            FetchGroup fg = pm.getFetchGroup(Crawler_HttpRequestTable.class, "serializedField");
            fg.addMember("requestHeaders");
            pm.getFetchPlan().addGroup("serializedField");
            entity = context.getDataStore().get(pm, Crawler_HttpRequestTable.class, pId);
        } finally {
            pm.close();
        }
        // The check runs after the manager is closed; a missing id ends in ServiceException, never
        // a null return.
        if (entity == null) {
            throw new ServiceException("Object with id \"" + pId + "\" not found ! ");
        }
        return entity;
    }

    @Override
    public boolean delete(Long id) {
        // Cache eviction and site cache clearing follow the delete, and true is returned whatever
        // the datastore did.
        context.getDataStore().delete(Crawler_HttpRequestTable.class, id);

        context.getCacheManager().requestInfoCache().remove(id.toString());

        context.getSiteService().clearCacheByHttpRequest(id);

        context.getLogStatCounter().increase(-1, ChangeType.CHR.name());
        return true;
    }

    @Override
    public Crawler_HttpRequestTable findByName(String name) {
        List<Crawler_HttpRequestTable> list = queryByName(name);
        if (list == null || list.isEmpty()) {
            return null;
        }

        // When several rows share the name, the first in query order is returned, and no ordering
        // is requested.
        return list.get(0);
    }

    @SuppressWarnings("unchecked")
    private List<Crawler_HttpRequestTable> queryByName(String name) {
        PersistenceManager pm = context.getDataStore().getPersistenceManager();
        try {
            // The name is bound as a declared String parameter, not concatenated into the filter.
            Query q = pm.newQuery(Crawler_HttpRequestTable.class, "name == pName");
            q.declareParameters("String pName");
            List<Crawler_HttpRequestTable> list = (List<Crawler_HttpRequestTable>) q.execute(name);
            if (list != null && !list.isEmpty()) {
                list = (List<Crawler_HttpRequestTable>) pm.detachCopyAll(list);
            }
            return list;
        } finally {
            pm.close();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Crawler_HttpRequestTable> listPage(Integer offset, Integer size) {
        String sql = "select from " + Crawler_HttpRequestTable.class.getName() + " order by createDate desc";
        List<Crawler_HttpRequestTable> rs = null;
        // get detached object must be use PersistenceManager;
        PersistenceManager pm = context.getDataStore().getPersistenceManager();
        try {

            FetchGroup fg = pm.getFetchGroup(Crawler_HttpRequestTable.class, "serializedField");
            fg.addMember("requestHeaders");
            pm.getFetchPlan().addGroup("serializedField");
            // The range runs from offset to offset + size, so offset 20 with size 10 asks for 20
            // up to 30; a null offset or size fails when unboxed.
            rs = context.getDataStore().queryRange(pm, sql, offset, offset + size);
            if (rs != null && !rs.isEmpty()) {
                rs = (List<Crawler_HttpRequestTable>) pm.detachCopyAll(rs);
            }
        } finally {
            pm.close();
        }
        return rs;
    }
}
