package app.crawler;

import java.util.List;

public class SqlExecutorImpl implements CrawlCacheStore {

    private CacheStore session;

    public SqlExecutorImpl(CacheStore executorService) {
        session = executorService;
    }

    @Override
    public int getListSize(String key) {
        return session.sizeOf(key);
    }

    @Override
    public List<Object> getList(String key) {
        return session.getMembers(key);
    }

    @Override
    public void addToList(String key, Object... value) {
        session.addMembers(key, value);
    }

    @Override
    public void setList(String key, List<Object> value) {
        session.setMembers(key, value);
    }

    @Override
    public void deleteKey(String key) {
        session.deleteKey(key);
    }

    @Override
    public boolean hasKey(String key) {
        return session.hasObject(key);
    }
}
