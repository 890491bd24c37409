/*
 * Manages a table of crawl bots in a JDO-backed data store, plus a running pool of entries built
 * from those bots. Saving, updating or deleting a bot flushes the pool, clears the gateway cache
 * and rewrites the cached "Y"/"N" availability flag. When the pool manager is not initialized,
 * listBotStatuses fills the pool from bots that are not Invalid and marks each of them Busy.
 * releaseUrl swaps one bot out of an initialized pool and brings in a Free bot. freeAll resets
 * every bot to Free, and invalidateUrl marks a bot Invalid inside its own transaction.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

import org.apache.commons.lang.StringUtils;

public final class BotPoolServiceImpl implements CrawlBotService{

	/**
	 * Shared by every method: it supplies the data store, the key-value store, the pool manager
	 * and the caches.
	 */
	private CrawlContext context;
	
	public BotPoolServiceImpl(CrawlContext context){
		this.context = context;
	}
	
	// the "Y"/"N" flag is cached under SPLC and computed from the bot table on first use
	@Override
	public boolean isAvailable() {
		String splc = null;
		if(context.getServiceHolder().getKeyValueStore().containsKey(CacheKey.SPLC.name())){
			splc = context.getServiceHolder().getKeyValueStore().getString(CacheKey.SPLC.name());
		}else{
			splc = context.getBotService().hasBots()?"Y":"N";
			context.getServiceHolder().getKeyValueStore().putString(CacheKey.SPLC.name(),splc);
		}
		// Any cached value other than "Y" gives false.
		if("Y".equals(splc)) return true;
		return false;
	}
	
	@Override
	public boolean hasBots() {
		String findCSQL = "select from "+Crawler_CrawlBotTable.class.getName();
		final Integer count=(int)context.getDataStore().count(findCSQL);
		// A count of one or more rows means bots exist.
		return count>0?true:false;
	}

	@Override
	public Long saveBot(Crawler_CrawlBotTable bot) {
		// New bots always start as Free, with the update date equal to the create date, so
		// queryFreeBots can pick them.
		bot.setStatus("Free");
		bot.setCreateDate(new Date());
		bot.setUpdateDate(bot.getCreateDate());
		context.getDataStore().insert(bot);
		// Runs after the insert, so hasBots sees the new row and SPLC becomes "Y".
		clearBots();
		return bot.getId();
	}

	@Override
	public boolean deleteBot(Long botId) {
		context.getDataStore().delete(Crawler_CrawlBotTable.class,botId);
		// The per-bot site cache is dropped by id; clearBots then recomputes SPLC, which turns to
		// "N" once the last bot is deleted.
		context.removeSiteCache(botId);
		clearBots();
		// Returns true unconditionally, so the result carries no success information.
		return true;
	}

	@Override
	public boolean updateBot(Crawler_CrawlBotTable bot) {
		bot.setUpdateDate(new Date());
		context.getDataStore().update(Crawler_CrawlBotTable.class,bot.primaryKey(),bot);
		context.removeSiteCache(bot.getId());
		clearBots();
		return true;
	}

	@Override
	public void clearBots() {
		// Order: flush the pool and clear the gateway cache, recompute SPLC from the table, then
		// set the stopped flag to false.
		context.getServiceHolder().getPoolManager().flush();
		context.getCacheManager().getGatewayCache().clear();
		if(hasBots()){
			context.getServiceHolder().getKeyValueStore().putString(CacheKey.SPLC.name(),"Y");
		}else{
			context.getServiceHolder().getKeyValueStore().putString(CacheKey.SPLC.name(),"N");
		}
		context.setStopped(false);
	}

	@Override
	public List<Crawler_CrawlBotTable> listBots() {
		String findSQL = "select from "+Crawler_CrawlBotTable.class.getName();
		return context.getDataStore().query(findSQL);
	}
	
	@Override
	public List<Crawler_CrawlBotTable> listBotsByPage(String url,Integer offset,Integer pageSize) {
		// Paging is done in two steps: first only ids in the window are selected, then the full
		// rows for those ids are loaded. For example, offset 20 and pageSize 10 ask queryRange for
		// positions 20 to 30.
		String qlFind = "select id from "+Crawler_CrawlBotTable.class.getName();
		List<String> parameters=new ArrayList();
		if(StringUtils.isNotEmpty(url)){
			qlFind=qlFind+" where url==urlParam parameters String urlParam";
			parameters.add(url);
		}
		qlFind = qlFind+" order by createDate desc";
		List ids = null;
		DataStore dataStore = context.getDataStore();
		// The parameters list is never null here; the parameterized call is chosen only when a url
		// filter was added.
		if(parameters!=null&&!parameters.isEmpty())
			ids = dataStore.queryRange(qlFind,offset.intValue(),offset+pageSize,parameters.toArray());
		else ids =	dataStore.queryRange(qlFind,offset,offset+pageSize);
		if(ids!=null&&!ids.isEmpty()){
			// The createDate ordering is applied again so the loaded page also comes back newest
			// first.
			String findSQL = "select from "+Crawler_CrawlBotTable.class.getName() +" where :p.contains(id) order by createDate desc";
			return dataStore.query(findSQL,ids);
		}
		// An empty window returns null, not an empty list.
		return null;
	}
	
	@Override
	public final boolean releaseUrl(final String url) {
		final String findSQL = "select from "+Crawler_CrawlBotTable.class.getName()+" where url==urlParam parameters String urlParam";
		final List<Crawler_CrawlBotTable> bots = context.getDataStore().query(findSQL,url);
		if(bots!=null&&!bots.isEmpty()){
			// Only the first matching bot is released, even if several bots share the url.
			Crawler_CrawlBotTable bot = bots.get(0);
			releaseBot(bot);
		}
		return true;
	}

	// drops the bot's entry from the running pool and fills the slot with a free bot, if any
	private final void releaseBot(final Crawler_CrawlBotTable bot){
		final Long botId = bot.getId();
		final String url = bot.getUrl();
		// These caches are cleared before the initialization check, so they are cleared even when
		// no pool exists.
		context.removeSiteCache(botId);
		context.getCacheManager().getGatewayCache().clear();
		List<PoolEntry> entries = null;
		if(!context.getServiceHolder().getPoolManager().isInitialized()) return;
		final List<PoolEntry> poolEntries = context.getServiceHolder().getPoolManager().getEntries();
		if(poolEntries!=null){
			entries = new ArrayList<PoolEntry>();
			for(final PoolEntry entry:poolEntries){
				// Entries are matched by url, not by id, so every pool entry with that url is
				// dropped.
				if(!entry.getUrl().equals(url))
					entries.add(entry);
			}
			// At most one Free bot is taken; it is stored as Busy so it is not picked again. The
			// released bot's own status is left unchanged.
			final List<Crawler_CrawlBotTable> freeBots = this.queryFreeBots(1);
			if(freeBots!=null&&!freeBots.isEmpty()){
				final Crawler_CrawlBotTable freeBot= freeBots.get(0);
				entries.add(toPoolEntry(freeBot));
				
				freeBot.setStatus("Busy");
				context.getDataStore().update(freeBot);
			}
			// The pool's entry list is replaced as a whole.
			context.getServiceHolder().getPoolManager().setEntries(entries);
		}
		return;
	}
	
	private PoolEntry toPoolEntry(final Crawler_CrawlBotTable bot){
		final PoolEntry entry = new PoolEntry();
		entry.setKey(bot.getKey());
		entry.setRate(bot.getRate());
		entry.setUrl(bot.getUrl());
		entry.setId(bot.getId());
		entry.setRpcAuth(bot.getRpcAuth());
		return entry;
	}
	
	@Override
	public final void freeAll(){
		final List<Crawler_CrawlBotTable> bots = this.listAllBots();
		if(bots!=null&&!bots.isEmpty()){
			final int count = bots.size();
			for(int i=0;i<count;i++){
				final Crawler_CrawlBotTable bot = bots.get(i);
				final String url = bot.getUrl();
				bot.setStatus("Free");
				context.getDataStore().update(bot);
				CacheEvictor.evict(context,url);
				CacheEvictor.evict(context,url);
			}
			// The flush and cache clear happen only when at least one bot exists.
			context.getServiceHolder().getPoolManager().flush();
			context.getCacheManager().getGatewayCache().clear();
		}
	}
	
	@Override
	public final List<PoolEntry> listBotStatuses() {
		List<PoolEntry> pool = null;
		if(context.getServiceHolder().getPoolManager().isInitialized()){
			pool = context.getServiceHolder().getPoolManager().getEntries();
		}else{
			// A missing, empty or non-numeric size leaves initPoolSize null, which loads all valid
			// bots; for example, "5" loads the first five.
			String poolSize=context.getServiceHolder().getProperties().getProperty("system.property.pool.size");
			Integer initPoolSize = null;
			 if(poolSize!=null&&!"".equals(poolSize)){
				 try {
					initPoolSize =Integer.valueOf(poolSize);
					} catch (NumberFormatException e) {
						LogUtil.warn(e.getMessage());
					}
			 }
			pool = new ArrayList<PoolEntry>();
			final List<Crawler_CrawlBotTable> bots = queryValidBots(initPoolSize);
			if(bots!=null&&!bots.isEmpty()){
				final int count = bots.size();
				for(int i=0;i<count;i++){
					final Crawler_CrawlBotTable bot = bots.get(i);
					pool.add(toPoolEntry(bot));
					bot.setStatus("Busy");
					context.getDataStore().update(bot);
				}
				// With no bots, an empty list is returned without being stored in the pool
				// manager.
				context.getServiceHolder().getPoolManager().setEntries(pool);
			}
		}
		return pool;
	}
	
	private List<Crawler_CrawlBotTable> queryValidBots(Integer initPoolSize){
		// Invalid bots are excluded, and sorting by the status text puts "Busy" before "Free", so
		// a limited range picks Busy bots first.
		final String findSQL = "select from "+Crawler_CrawlBotTable.class.getName()+" where status!='"+"Invalid"+"' order by status";
		List<Crawler_CrawlBotTable> bots = null;
		// A null size or a size below 1 means no limit; queryFreeBots uses the same rule.
		if(initPoolSize!=null&&initPoolSize>=1) bots = this.context.getDataStore().queryRange(findSQL,0,initPoolSize);
		else bots = this.context.getDataStore().query(findSQL);
		return bots;
	}
	
	private List<Crawler_CrawlBotTable> listAllBots(){
		return this.listBots();
	}
	
	private List<Crawler_CrawlBotTable> queryFreeBots(final Integer maxAmount){
		final String findSQL = "select from "+Crawler_CrawlBotTable.class.getName()+" where status=='"+"Free"+"'";
		List<Crawler_CrawlBotTable> bots = null;
		if(maxAmount!=null&&maxAmount>=1) bots = this.context.getDataStore().queryRange(findSQL,0,maxAmount);
		else bots = this.context.getDataStore().query(findSQL);
		return bots;
	}
	
	@Override
	public Integer countBots() {
		String findCSQL = "select from "+Crawler_CrawlBotTable.class.getName();
		return (int)context.getDataStore().count(findCSQL);
	}
	
	@Override
	public Integer countBotsByUrl(String url) {
		String qlFind = "select id from "+Crawler_CrawlBotTable.class.getName();
		List<String> parameters=new ArrayList();
		if(StringUtils.isNotEmpty(url)){
			qlFind=qlFind+" where url==urlParam parameters String urlParam";
			parameters.add(url);
		}
		// The ordering clause is kept in the count query; with an empty url every row is counted,
		// with an empty parameter array.
		qlFind = qlFind+" order by createDate desc";
		return (int)this.context.getDataStore().count(qlFind,parameters.toArray());
	}

	@Override
	public final void invalidateUrl(final String url) {
		final DataStore ds = this.context.getDataStore();
		final String qlFind = "select from "+Crawler_CrawlBotTable.class.getName()+" where url==urlParam parameters String urlParam";
		final PersistenceManager pm = ds.getPersistenceManager();
		final Transaction tx = pm.currentTransaction();
		// The transaction comes from the data store's PersistenceManager, which is closed in
		// finally whether the commit or the rollback ran.
		tx.begin();
		try{
			// url is bound as a query parameter instead of being spliced into the query text
			final Query query = pm.newQuery(qlFind);
			List<Crawler_CrawlBotTable> results = (List<Crawler_CrawlBotTable>) query.execute(url);
			if(results!=null&&!results.isEmpty()){
				// Only the first match is marked Invalid; after that it is no longer Free, and
				// queryValidBots excludes it.
				Crawler_CrawlBotTable entity = results.get(0);
				entity.setStatus("Invalid");
				entity.setUpdateDate(new Date());
				entity.setRemark("Over Quota");
				pm.makePersistent(entity);
			}
			tx.commit();
		}catch(final Exception  e){
			// On any exception the message is logged and the transaction is rolled back, so no
			// status change is kept.
			LogUtil.error(e.getMessage());
			tx.rollback();
		}finally{
			pm.close();
		}
	}

	
}
