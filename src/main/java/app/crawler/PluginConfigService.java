/*
 * Manages stored plugin configuration records through the CrawlContext data store: creating them
 * from a plugin's stored metadata, checking name uniqueness, updating, deleting, binding them to a
 * site and looking them up. New records go through saveConfig, which stamps both dates. Updates
 * and deletes also evict the per-id plugin detail cache, and updates then restart, clear or unload
 * runtime state according to the record's type. Reads open their own PersistenceManager, widen its
 * fetch plan so the serialized fields load, and return detached copies before closing it.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import com.evsaro.crawler.model.Crawler_PluginTable;

import java.util.Date;
import java.util.List;

import javax.jdo.FetchGroup;
import javax.jdo.FetchPlan;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * 插件配置管理服务
 */
public final class PluginConfigService implements PluginConfigApi{

	/**
	 * Shared source of the data store, caches, request queue and the site and host services that
	 * the methods use.
	 */
	private CrawlContext context;

	public PluginConfigService(CrawlContext context) {
		this.context = context;
	}

	@Override
	public boolean hasDuplicateName(Long id, String name) {
		String expr = "select from " + Crawler_PluginConfigTable.class.getName()
			+ " where name == nameParam parameters String nameParam";
		List<Crawler_PluginConfigTable> list = context.getDataStore().query(expr,	name);
		if (list ==null || list.isEmpty()) {
			return false;
		}
		else{
			// With no id, as for a new record, any match is a duplicate; otherwise only a match
			// owned by another record counts, so rows 5 and 7 sharing the name with id 5 give true
			// because of row 7.
			if (id == null) {
				return true;
			}
			else{
				for(Crawler_PluginConfigTable table : list){
					if (!table.getId().equals(id)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public Long createFromPlugin(PluginConfigInfo configInfo) {

		Long pluginId = configInfo.getPluginId();
		Crawler_PluginTable plugin = context.getPluginDao().getPlugin(pluginId);
		if (plugin == null) {
			// Creation stops here when the plugin id resolves to nothing, so no record is written.
			throw new ServiceException("Plugin not found,  id("+pluginId +")");
		}
		// 从插件中获取初始化数据
		String type = plugin.getType();
		String mainclass = plugin.getMainclass();

		Date date = new Date();
		// Properties are wrapped in Text only when present; the dates passed here are replaced by
		// saveConfig.
		Crawler_PluginConfigTable table = new Crawler_PluginConfigTable(null, configInfo.getName(), configInfo.getPluginUrl(), type, mainclass, configInfo.getProperties() != null ? new Text(configInfo.getProperties()) : null, date, date);
		table.setSiteId(configInfo.getSiteId());
		table.setPluginId(pluginId);
		table.setFilename(plugin.getFilename());
		table.setPluginLibs(plugin.getLibs());
		table.setSortIndex(plugin.getSortIndex());
		table.setLabel(plugin.getLabel());
		table.setType(type);

		return saveConfig(table);
	}

	@Override
	public Long saveConfig(Crawler_PluginConfigTable table) {
		// Both dates are set to the same instant on each save, overriding any the caller set.
		table.setCreateDate(new Date());
		table.setUpdateDate(table.getCreateDate());
		context.getDataStore().insert(table);
		// The id is read from the table after the insert.
		return table.getId();
	}

	@Override
	public boolean deleteConfig(Long id) {
		context.getDataStore().delete(Crawler_PluginConfigTable.class, id);
		//清除ID对应的CACHE
		context.getCacheManager().getPluginDetailCache().evict(id);
		return true;
	}

	@Override
	public Long updateConfig(Crawler_PluginConfigTable table) {

		DataStore dataStore = context.getDataStore();

		Crawler_PluginConfigTable persistObject = dataStore.get(Crawler_PluginConfigTable.class, table.getId());
		if (persistObject == null) {
			throw new ServiceException("Object with id \"" + table.getId() + "\" not found ! ");
		}

		// 刷新更新日期
		persistObject.setUpdateDate(new Date());

		// Only name, URL and properties come from the input; plugin, site, type and the other
		// fields keep their stored values.
		persistObject.setName(table.getName());
		persistObject.setPluginUrl(table.getPluginUrl());
		persistObject.setProperties(table.getProperties());

		// The saved object supplies the id, type and site id used below; a type other than "1",
		// "2" or "3" gets only the cache eviction.
		Crawler_PluginConfigTable saved = dataStore.update(persistObject);
		
		// 清除对应ID的缓存
		context.getCacheManager().getPluginDetailCache().evict(saved.getId());
		/* 按类型重启站点 */
		if ("2".equals(saved.getType())) {
			// 重启HOST
			context.getPluginHostService().restartHost(saved.getId());
		}
		else if ("1".equals(saved.getType())) {
			// 停止站点
			context.getSiteService().clearFetchCacheByPlugin(saved.getId());
			// 删除运行时URL
			context.getRequestQueue().removeBySiteId(saved.getSiteId());
		}
		else if ("3".equals(saved.getType())) {
			context.getPluginHostService().unloadHost(saved.getId());
			// 同步清除
			context.removeSiteCache(saved.getId());
		}
		return saved.getId();
	
	}
	

    
    @Override
	public List<Crawler_PluginConfigTable> listConfigs() {

		/*
		 * 查询结果包含序列化的集合字段,通过FetchGroup一并加载后分离副本
		 */
		
		String expr = "select from " + Crawler_PluginConfigTable.class.getName() + " order by createDate desc";
		List<Crawler_PluginConfigTable> list = null ;
		DataStore dataStore = context.getDataStore();
		PersistenceManager pm = dataStore.getPersistenceManager();
		try{
			// The named fetch group puts the serialized properties and pluginLibs fields into the
			// fetch plan so they are loaded before detaching.
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class,"serializedField");
			fetchGroup.addMember("properties");
			fetchGroup.addMember("pluginLibs");
			FetchPlan fetchPlan = pm.getFetchPlan();
			fetchPlan.addGroup("serializedField");
			list = dataStore.query(pm, expr);
			
			if (list != null && !list.isEmpty()) {
				// Detached copies stay readable after the manager is closed in finally; a null or
				// empty result is returned as it is.
				list = (List<Crawler_PluginConfigTable>) pm.detachCopyAll(list);
			}
		}
		finally{
			if (!pm.isClosed()) {
				pm.close();
			}
		}

		return list;
	}

	@Override
	public Crawler_PluginConfigTable findConfig(Long id) {
		Crawler_PluginConfigTable config = null ;
		DataStore dataStore = context.getDataStore();
		PersistenceManager pm = dataStore.getPersistenceManager();
		try{
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class,"serializedField");
			fetchGroup.addMember("properties");
			fetchGroup.addMember("pluginLibs");
			FetchPlan fetchPlan = pm.getFetchPlan();
			fetchPlan.addGroup("serializedField");
			// Null when no record has this id, in which case nothing is detached.
			config = dataStore.get(pm, Crawler_PluginConfigTable.class, id);

			if (config != null) {
				config = pm.detachCopy(config);
			}
		}
		finally{
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return config ;
	
	}
	

	@Override
	public Long bindSite(Long configId, Long siteId) {
		Crawler_PluginConfigTable update = new Crawler_PluginConfigTable();
		update.setSiteId(siteId);
		// The update object carries only siteId; configId is returned as given.
		context.getDataStore().update(Crawler_PluginConfigTable.class,configId,update);
		
		return configId;
	}

	@Override
	public Crawler_PluginConfigTable findConfigByLabel(Long siteId, String label, String type) {
		DataStore dataStore = context.getDataStore();
		String expr = "select from " + Crawler_PluginConfigTable.class.getName() +" where type==typeParam & label==labelParam";
		// A null siteId matches only unbound records; otherwise the id is written into the filter,
		// so 12 gives "& siteId==12".
		if (siteId == null) {
			expr += " & siteId == null";
		}
		else{
			expr += " & siteId==" + siteId;
		}
		expr += " parameters String typeParam, String labelParam";
		expr += " order by sortIndex asc";

		PersistenceManager pm = dataStore.getPersistenceManager();
		try{
			Query query = pm.newQuery(expr);
			// The range keeps only the first row in ascending sortIndex order, that is the match
			// with the lowest sortIndex.
			query.setRange(0, 1);
			List<Crawler_PluginConfigTable> list = (List<Crawler_PluginConfigTable>) query.executeWithArray(type, label);
			if (list != null && !list.isEmpty()) {
				// The copy is detached before the manager closes; null is returned when nothing
				// matches.
				return pm.detachCopy(list.get(0));
			}
		}
		finally{
			if (!pm.isClosed()) {
				pm.close();
			}
		}

		return null;
	}

}
