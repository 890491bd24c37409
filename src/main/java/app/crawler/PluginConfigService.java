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
	public Long createFromPlugin(PluginInfo2 pluginInfo) {

		Long pluginId = pluginInfo.getPluginId();
		Crawler_PluginTable crawler_PluginTable = context.getPluginDao().getPlugin(pluginId);
		if (crawler_PluginTable == null) {
			throw new ServiceException("Plugin not found,  id("+pluginId +")");
		}
		// 从插件中获取初始化数据
		String type = crawler_PluginTable.getType();
		String mainclass = crawler_PluginTable.getMainclass();

		Text t = null;
		if (pluginInfo.getDescription() != null && !"".equals(pluginInfo.getDescription())) {
			t = new Text(pluginInfo.getDescription());
		}
		
		Date date = new Date();
		Crawler_PluginConfigTable table = new Crawler_PluginConfigTable(null, pluginInfo.getName(), pluginInfo.getPluginUrl(), type, mainclass, pluginInfo.getProperties() != null ? new Text(pluginInfo.getProperties()) : null, date, date);
		table.setSiteId(pluginInfo.getSiteId());
		table.setPluginId(pluginId);
		table.setFilename(crawler_PluginTable.getFilename());
		table.setPluginLibs(crawler_PluginTable.getLibs());
		table.setSortIndex(crawler_PluginTable.getSortIndex());
		table.setLabel(crawler_PluginTable.getLabel());
		table.setType(type);

		return saveConfig(table);
	}

	@Override
	public Long saveConfig(Crawler_PluginConfigTable table) {
		table.setCreateDate(new Date());
		table.setUpdateDate(table.getCreateDate());
		context.getDataStore().insert(table);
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

		persistObject.setName(table.getName());
		persistObject.setPluginUrl(table.getPluginUrl());
		persistObject.setProperties(table.getProperties());

		Crawler_PluginConfigTable persistObject2 = dataStore.update(persistObject);
		
		// 清除对应ID的缓存
		context.getCacheManager().getPluginDetailCache().evict(persistObject2.getId());
		/* 按类型重启站点 */
		if ("2".equals(persistObject2.getType())) {
			// 重启HOST
			context.getPluginHostService().restartHost(persistObject2.getId());
		}
		else if ("1".equals(persistObject2.getType())) {
			// 停止站点
			context.getSiteService().clearFetchCacheByPlugin(persistObject2.getId());
			// 删除运行时URL
			context.getRequestQueue().removeBySiteId(persistObject2.getSiteId());
		}
		else if ("3".equals(persistObject2.getType())) {
			context.getPluginHostService().unloadHost(persistObject2.getId());
			// 同步清除
			context.removeSiteCache(persistObject2.getId());
		}
		return persistObject2.getId();
	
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
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class,"serializedField");
			fetchGroup.addMember("properties");
			fetchGroup.addMember("pluginLibs");
			FetchPlan fetchPlan = pm.getFetchPlan();
			fetchPlan.addGroup("serializedField");
			list = dataStore.query(pm, expr);
			
			if (list != null && !list.isEmpty()) {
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
		Crawler_PluginConfigTable crawler_PluginConfigTable = null ;
		DataStore dataStore = context.getDataStore();
		PersistenceManager pm = dataStore.getPersistenceManager();
		try{
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class,"serializedField");
			fetchGroup.addMember("properties");
			fetchGroup.addMember("pluginLibs");
			FetchPlan fetchPlan = pm.getFetchPlan();
			fetchPlan.addGroup("serializedField");
			crawler_PluginConfigTable = (Crawler_PluginConfigTable)dataStore.get(pm, Crawler_PluginConfigTable.class, id);

			if (crawler_PluginConfigTable != null) {
				crawler_PluginConfigTable = pm.detachCopy(crawler_PluginConfigTable);
			}
		}
		finally{
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return crawler_PluginConfigTable ;
	
	}
	

	@Override
	public Long bindSite(Long configId, Long siteId) {
		Crawler_PluginConfigTable update = new Crawler_PluginConfigTable();
		update.setSiteId(siteId);
		context.getDataStore().update(Crawler_PluginConfigTable.class,configId,update);
		
		return configId;
	}

	@Override
	public Crawler_PluginConfigTable findConfigByLabel(Long siteId, String label, String category) {
		DataStore dataStore = context.getDataStore();
		String expr = "select from " + Crawler_PluginConfigTable.class.getName() +" where type==typeParam & label==labelParam";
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
			query.setRange(0, 1);
			List<Crawler_PluginConfigTable> list = (List<Crawler_PluginConfigTable>) query.executeWithArray(category, label);
			if (list != null && !list.isEmpty()) {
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
