/*
 * Exposes a key-based list cache by forwarding each list operation unchanged to the wrapped
 * CacheStore, mapping list size, read, append, replace, delete and existence checks onto its
 * member-set methods.
 */
package app.crawler;

import java.util.List;

public class CacheListStore implements CrawlCacheStore {

    private CacheStore store;

    public CacheListStore(CacheStore cacheStore) {
        store = cacheStore;
    }

    @Override
    public int getListSize(String key) {
        return store.sizeOf(key);
    }

    @Override
    public List<Object> getList(String key) {
        return store.getMembers(key);
    }

    @Override
    public void addToList(String key, Object... value) {
        // The varargs array is passed through as given, so several values can be appended in one
        // call.
        store.addMembers(key, value);
    }

    @Override
    public void setList(String key, List<Object> value) {
        store.setMembers(key, value);
    }

    @Override
    public void deleteKey(String key) {
        store.deleteKey(key);
    }

    @Override
    public boolean hasKey(String key) {
        return store.hasObject(key);
    }
}
