package app.crawler;

import java.util.List;

public class PluginCache extends AbstractCacheStore implements LogStore {
	
	
	private int maxSize=500;
	
	public PluginCache(CrawlContext crawlContext){
		super(crawlContext.getCacheClient());
	}
	@SuppressWarnings({  "unchecked" })
	@Override
	public List<CrawlItem> queryLogs(Object configId) {
	
		synchronized(buildKey(configId).intern())
		{
			List<CrawlItem> data=(List<CrawlItem>)(List<?>)getClient().getList(buildKey(configId));
			if(data!=null)
			{
				getClient().deleteKey(buildKey(configId));
			}
			
			return data;
		}

	}

	@Override
	public void saveLogs(Object configId, CrawlItem item) {
		synchronized(buildKey(configId).intern())
		{
			int size=getClient().getListSize(buildKey(configId));
			if(size>=maxSize)
				return;
			getClient().addToList(buildKey(configId), item);
		}
	
		
	}

	@Override
	public void deleteLogs(Object configId) {
		getClient().deleteKey(buildKey(configId));
	}
	@Override
	protected String getCacheType() {
		return CacheKey.LCS.name();
	}


	
}
