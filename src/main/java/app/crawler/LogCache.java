package app.crawler;

import java.util.List;

public class LogCache extends AbstractCacheStore implements LogStore {
	
	
	/**
	 * A key's list stops at 500 items; later items are dropped, not rotated in.
	 */
	private int maxSize=500;
	
	public LogCache(CrawlContext crawlContext){
		super(crawlContext.getCacheClient());
	}
	@SuppressWarnings({  "unchecked" })
	@Override
	public List<CrawlItem> queryLogs(Object key) {
	
		// Read and delete share one lock with saveLogs through the interned key, so within one
		// process each item is returned once.
		synchronized(buildKey(key).intern())
		{
			List<CrawlItem> data=(List<CrawlItem>)(List<?>)getClient().getList(buildKey(key));
			if(data!=null)
			{
				getClient().deleteKey(buildKey(key));
			}
			
			return data;
		}

	}

	@Override
	public void saveLogs(Object key, CrawlItem item) {
		synchronized(buildKey(key).intern())
		{
			int size=getClient().getListSize(buildKey(key));
			if(size>=maxSize)
				return;
			getClient().addToList(buildKey(key), item);
		}
	
		
	}

	@Override
	public void deleteLogs(Object key) {
		getClient().deleteKey(buildKey(key));
	}
	@Override
	protected String getCacheType() {
		return CacheKey.LCS.name();
	}


	
}
