/*
 * Interface that maps string keys to object lists, with calls to read, replace, append varargs
 * values, count, test for and delete a key.
 */
package app.crawler;

import java.util.List;

/**
 * Key-based list storage used by the crawler.
 */
public interface CrawlCacheStore {

    public List<Object> getList(String key);

	public void addToList(String key, Object... value);

	public void deleteKey(String key);

	public boolean hasKey(String key);

	public void setList(String key, List<Object> value);

	public int getListSize(String key);
}
