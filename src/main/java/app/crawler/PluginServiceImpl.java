/*
 * Manages crawler plugin records and their per-site configurations in a JDO-backed datastore
 * reached through the shared CrawlContext. Methods that query the store open a PersistenceManager,
 * detach what they read and close the manager in a finally block, so callers get objects still
 * usable after the close. Bundled plugins are found by reading each folder's config.xml under
 * /plugin/, installed through the plugin manager, then wrapped in a site configuration by
 * savePluginConfig. createCrawlTask and saveDeployResult reuse an existing configuration for a
 * label, else the stored plugin with the lowest sortIndex for that label, else a bundled plugin.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import com.evsaro.crawler.model.Crawler_PluginTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public final class PluginServiceImpl implements PluginDao {
	/**
	 * Set once in the constructor; every method reaches the datastore, plugin manager, caches and
	 * configuration DAO through it.
	 */
	private CrawlContext context;
	public 	PluginServiceImpl(CrawlContext crawlContext){
		this.context=crawlContext;
	}
	/**
	 * Returns true when another plugin already holds the name. With a null id any match counts;
	 * with an id, only a match with a different id counts. Example: if only plugin 5 is named "x",
	 * id 5 gives false and id 7 gives true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean checkPluginName(Long id, String name) {
		List<Crawler_PluginTable> list = null;
		DataStore ds = context.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		try {
			Query query = pm.newQuery(Crawler_PluginTable.class);
			query.setFilter("name == pName");
			query.declareParameters("String pName");
			list = (List<Crawler_PluginTable>) query.execute(name);
			// Detached copies are needed because the list is read after the manager is closed in
			// the finally block.
			if (null != list && !list.isEmpty())
				list = new ArrayList<Crawler_PluginTable>(pm.detachCopyAll(list));
		} finally {
			if (!pm.isClosed())
				pm.close();
		}
		if (null == list || list.isEmpty())
			return false;
		// A null id means the name is for a new plugin, so any existing holder is a clash.
		if (id == null)
			return true;
		for (Crawler_PluginTable t : list) {
			if (!t.getId().equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Builds a record with status "A" and the current time as createDate, wraps the properties
	 * text in Text, inserts it and returns that instance; order is stored as sortIndex, which
	 * findPluginByLabel sorts on.
	 */
	@Override
	public Crawler_PluginTable createPlugin(String path, String filename, String mainclass, String name, String type, String properties, String[] platform, String[] libs,String label,Integer order) {
		Crawler_PluginTable t = new Crawler_PluginTable();
		t.setFilename(filename);
		t.setMainclass(mainclass);
		t.setName(name);
		t.setProperties(new Text(properties));
		t.setStatus("A");
		t.setType(type);
		t.setCreateDate(new Date());
		t.setPlatform(platform);
		t.setPath(path);
		t.setLibs(libs);
		t.setLabel(label);
		t.setSortIndex(order);
		context.getDataStore().insert(t);
		return t;
	}

	@Override
	public Crawler_PluginTable getPlugin(Long id) {
		DataStore ds = context.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		Crawler_PluginTable plugin = null;
		try {
			// The named fetch group adds the serialized fields to the fetch plan so the detached
			// copy has properties, platform and libs loaded.
			FetchGroup fg = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			fg.addMember("properties").addMember("platform").addMember("libs");
			pm.getFetchPlan().addGroup("serializedField");
			plugin = ds.get(pm, Crawler_PluginTable.class, id);
			// Unknown ids leave plugin null and the method returns null.
			if (null != plugin)
				plugin = pm.detachCopy(plugin);
		} finally {
			if (!pm.isClosed())
			pm.close();
		}
		return plugin;
	}

	/**
	 * Lists plugins newest first by createDate; this fetch group holds properties and platform but
	 * not libs, unlike getPlugin.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Crawler_PluginTable> listPlugins() {
		final String query = "select from " + Crawler_PluginTable.class.getName() + " order by createDate desc";
		List<Crawler_PluginTable> list = null;
		DataStore ds =context.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		try {
			FetchGroup fg = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			fg.addMember("properties").addMember("platform");
			pm.getFetchPlan().addGroup("serializedField");
			list = ds.query(pm, query);
			if (null != list && !list.isEmpty())
				list = (List<Crawler_PluginTable>) pm.detachCopyAll(list);
		} finally {
			if (!pm.isClosed())
				pm.close();
		}
		return list;
	}

	/**
	 * Throws ServiceException for an unknown id, otherwise returns true. The record is deleted
	 * before its file; for a filename such as "file/a.jar" the plugin manager is asked to delete
	 * "/a.jar", the part from the first slash on.
	 */
	@Override
	public boolean deletePlugin(Long id) {
		DataStore ds =context.getDataStore();
		Crawler_PluginTable plugin = ds.get(Crawler_PluginTable.class, id);
		if (null == plugin) {
			throw new ServiceException("Object with id \"" + id + "\" not found ! ");
		} else {
			String filename=plugin.getFilename();
			ds.delete(plugin);
			if(filename.startsWith("file/")){
				context.getPluginManager().deleteFile(filename.substring(filename.indexOf("/")));
			}
		}
		return true;
	}

	/**
	 * Cache-aside lookup keyed by configuration id. An unknown id builds and caches an empty
	 * detail too, so later calls get it from the cache.
	 */
	@Override
	public PluginDetail getPluginDetail(Long configId) {
		PluginDetail detail = null;
		if (context.getCacheManager().getPluginDetailCache().contains(configId)) {
			detail =context.getCacheManager().getPluginDetailCache().get(configId);
		} else {
			detail = buildPluginDetail(configId);
			context.getCacheManager().getPluginDetailCache().put(configId, detail);
		}

		return detail;
	}

	/**
	 * Flattens a configuration and its parsed properties text into a PluginDetail; a missing
	 * configuration yields a detail with no fields set.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private PluginDetail buildPluginDetail(Long configId) {
		PluginDetail detail = new PluginDetail();
		Crawler_PluginConfigTable config = context.getPluginConfigDao().findConfig(configId);
		if (config == null)
			return detail;
		Map prop = new HashMap();
		if (config.getProperties() != null) {
			String properdata = config.getProperties().getValue();
			PluginProperties properties = new PluginProperties();
			properties.loadFromString(properdata);
			if (properties != null) {
				Set kset = properties.keySet();
				// Each key is copied as a string into a plain map, so the detail holds no
				// PluginProperties instance.
				for (Object obj : kset) {
					String keyString = obj.toString();
					Object value = properties.get(keyString);
					prop.put(keyString, value);
				}
			}
		}
		detail.setName(config.getName());
		detail.setMainclass(config.getMainclass());
		detail.setPluginUrl(config.getPluginUrl());
		detail.setProperties(prop);
		detail.setConfigId(configId);
		detail.setPluginLibs(config.getPluginLibs());
		return detail;
	}

	/**
	 * Scans the entries under /plugin/ and keeps only folders (paths ending in "/"), reading each
	 * one's config.xml. Folders whose name is already stored are skipped, so the result lists only
	 * plugins not yet installed. Returns null when the resource set is null or empty, otherwise a
	 * list that may be empty.
	 */
	@Override
	public List<PluginInfo> listPluginInfos() {

		PluginManager pluginManager = context.getPluginManager();
		List<PluginInfo> result = new ArrayList<PluginInfo>();
		Set<String> files = pluginManager.getResourcePaths("/plugin/");
		if (null != files && !files.isEmpty()) {
			for (String file : files) {
				if (!file.endsWith("/"))
					continue;
				String fileName = null;
				String name = null;
				String type = null;
				String label = null;
				String[] platforms = null;
				InputStream inputStream = null;
				SAXReader saxReader = new SAXReader();
				Document document = null;
				Element rootElement = null;
				Element element = null;
				List<String> platformList = null;
				String order = null;
				// Default order used when the descriptor has no order element or it is empty.
				Integer sortIndex = 100;
				try {
					// the descriptor must not pull in external entities
					saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					inputStream = pluginManager.getResourceAsStream(file + "config.xml");
					document = saxReader.read(inputStream);
					rootElement = document.getRootElement();
					if (rootElement.hasContent()) {
						element = rootElement.element("file");
						fileName = element != null ? (String) element.getData() : null;
						element = rootElement.element("name");
						name = element != null ? (String) element.getData() : null;
						// The continue still runs the finally block, so the stream is closed.
						if (checkPluginName(null, name))
							continue;
						element = rootElement.element("type");
						type = element != null ? (String) element.getData() : null;
						element = rootElement.element("label");
						label = element != null ? (String) element.getData() : null;
						element = rootElement.element("order");
						order = element != null ? (String) element.getData() : null;
						// A non-numeric order throws NumberFormatException, which neither catch
						// block handles, so it leaves the method.
						if (order != null && !"".equals(order))
							sortIndex = Integer.valueOf(order);
						platformList = new ArrayList<String>();
						element = rootElement.element("platforms");
						// A missing platforms element gives an empty platform array rather than
						// null.
						Iterator<?> iter = element != null ? element.elementIterator() : Collections.emptyIterator();
						while (iter.hasNext()) {
							Element e = (Element) iter.next();
							platformList.add((String) e.getData());
						}
						platforms = platformList.toArray(new String[0]);
						PluginInfo pi = new PluginInfo();
						pi.setPath(file);
						pi.setLabel(label);
						pi.setFileName(fileName);
						pi.setOrder(sortIndex);
						pi.setName(name);
						pi.setType(type);
						pi.setPlatform(platforms);
						result.add(pi);
					}
				} catch (DocumentException e) {
					ExceptionLogger.log(e);
				} catch (SAXException e) {
					ExceptionLogger.log(e);
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Returns true only when the configuration exists and both its label and type match the
	 * javascript label and type.
	 */
	@Override
	public boolean stopCrawlTask(Long configId) {
		Crawler_PluginConfigTable cpc = context.getPluginConfigDao().findConfig(configId);
		if (cpc == null)
			return false;
		if (PluginLabel.javascript.name().equals(cpc.getLabel())
				&& PluginLabel.typeOf(PluginLabel.javascript).equals(cpc.getType()))
			return true;
		return false;
	}

	/**
	 * Reuses the site's javascript configuration when one exists; otherwise creates one from the
	 * stored plugin with the lowest sortIndex, or installs a bundled one. The result is null when
	 * none of these yields a configuration.
	 */
	@Override
	public Long createCrawlTask(Long siteId) {
		Crawler_PluginConfigTable configTable = context.getPluginConfigDao().findConfigByLabel(siteId, PluginLabel.javascript.name(), PluginLabel.typeOf(PluginLabel.javascript));
		if (null != configTable)
			return configTable.getId();
		
		Crawler_PluginTable ptable=null;
		ptable=findPluginByLabel(PluginLabel.javascript.name());
		Long result;
		if(ptable!=null)
		{
			String pro=null;
			if(ptable.getProperties()!=null)
				pro=ptable.getProperties().getValue();
			result=savePluginConfig(siteId, ptable.getId(),ptable.getName(), ptable.getFilename(), pro,null);
		}else{
			result=installPluginFromResource(siteId, PluginLabel.javascript.name(),null);
		}
		return result;
	}

	/**
	 * Finds or creates the site's datapush configuration the same way as createCrawlTask, applying
	 * parameters only when a new configuration is created. Each confvalues row is keyed by its
	 * first element, so for rows ["k","a"] and ["k","b"] the later one is kept.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Long saveDeployResult(Long siteId, Map<String, String> parameters, List<String[]> confvalues) {
		Crawler_PluginConfigTable configTable = context.getPluginConfigDao().findConfigByLabel(siteId, PluginLabel.datapush.name(), PluginLabel.typeOf(PluginLabel.datapush));
		Long id = null;
		Crawler_PluginTable ptable=null;
		if (null == configTable) {
			ptable=findPluginByLabel(PluginLabel.datapush.name());
			if(ptable!=null)
			{
				String pro=null;
				if(ptable.getProperties()!=null)
					pro=ptable.getProperties().getValue();
				id=savePluginConfig(siteId, ptable.getId(),ptable.getName(), ptable.getFilename(), pro,parameters);
			}else{
				id=installPluginFromResource(siteId, PluginLabel.datapush.name(),parameters);
			}
		} else {
			id = configTable.getId();
		}
		Map<String, String[]> result = new HashMap<String, String[]>();
		for (String[] value : confvalues) {
			result.put(value[0], value);
		}
		context.getConfigValueService().saveConfigValues(context, id, result);
		return id;
	}

	/**
	 * Returns the stored plugin with that label and the lowest sortIndex, or null; queryRange(0,
	 * 1) fetches only the first row.
	 */
	@SuppressWarnings("unchecked")
	private Crawler_PluginTable findPluginByLabel(String label){
		Crawler_PluginTable ptable=null;
		final String query = "select from " + Crawler_PluginTable.class.getName() + " where label==" + "'" + label + "' order by sortIndex asc";
		DataStore ds =context.getDataStore();
		PersistenceManager pm = ds.getPersistenceManager();
		try {
			FetchGroup fg = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			fg.addMember("properties").addMember("platform");
			pm.getFetchPlan().addGroup("serializedField");
			List<Crawler_PluginTable> list=ds.queryRange(pm, query, 0, 1);
			if(list!=null&&!list.isEmpty()){
				list=(List<Crawler_PluginTable>)pm.detachCopyAll(list);
				ptable=list.get(0);
			}
			// Returning inside the try still runs the finally block that closes the manager.
			return ptable;
		} finally {
			if (!pm.isClosed())
				pm.close();
		}
	}
	// installs the bundled plugin with the given label and the lowest order, then saves its config
	private Long installPluginFromResource(Long siteId,String label,Map<String, String> parameters){
		// Null means no bundled plugin with this label is left to install.
		Crawler_PluginTable plugin = installFromFolder(label);
		if (plugin == null)
			return null;
		String pro=null;
		if(plugin.getProperties()!=null)
			pro=plugin.getProperties().getValue();
		return savePluginConfig(siteId, plugin.getId(),plugin.getName(), plugin.getFilename(),pro, parameters);
	}

	/**
	 * Among uninstalled bundled plugins with the label, picks the lowest order; a tie keeps the
	 * first found, so orders 100, 20, 20 pick the first 20. The label must be non-null. IO or
	 * install failures are logged and give null.
	 */
	@Override
	public Crawler_PluginTable installFromFolder(String label){
		List<PluginInfo> plugins=listPluginInfos();
		if(plugins==null||plugins.isEmpty())
			return null;
		PluginInfo p=null;
		PluginManager pluginManager = context.getPluginManager();
		for(PluginInfo pin:plugins){
			if(!label.equals(pin.getLabel()))
				continue;
			if(p==null){p=pin;continue;}
			if(p.getOrder().intValue()>pin.getOrder().intValue())
				p=pin;
		}
		if(p==null)
			return null;
		
		String path=p.getPath();
		String fileName=p.getFileName();
		String pluginPath = path + fileName;
		InputStream inputStream = pluginManager.getResourceAsStream(pluginPath);
		if (null == inputStream)
			return null;
		try {
			byte[] content  = StreamHelper.readBytes(inputStream);
			// Drops the leading character of the folder path, so "/plugin/x/" with "x.jar" gives
			// "plugin/x/x.jar".
			String targetPath = path.substring(1) + fileName;
			return context.getPluginManager().install(pluginManager, path,targetPath, content, true, p.getName(), p.getType(), p.getPlatform(),p.getLabel(),p.getOrder());
		} catch (IOException e) {
			ExceptionLogger.log(e);
		}catch (PluginInstallException pe) {
			ExceptionLogger.log(pe);
		}
		return null;
	}
	/**
	 * Parameters rewrite the properties text only when both are present. The name is the plugin
	 * name, "_" and the site id, so "js" and 42 give "js_42"; a null site gives "js_".
	 */
	private Long savePluginConfig(Long siteId,Long pluginId,String name,String pluginFile,String properties,Map<String, String> parameters){
		if(parameters!=null&&!parameters.isEmpty()&&properties!=null){
			properties=PropertiesHelper.applyParameters(parameters, properties);
		}
		PluginConfigInfo pi=	new PluginConfigInfo();
		if(siteId==null)
			pi.setName(name+"_");
		else
			pi.setName(name+"_"+siteId);
		pi.setSiteId(siteId);
		pi.setPluginId(pluginId);
		pi.setPluginUrl(pluginFile);
		pi.setProperties(properties);
		return	context.getPluginConfigDao().createFromPlugin(pi);
	}
	/**
	 * Rebuilds the configuration's properties from the plugin's template text, not the
	 * configuration's current text, then applies parameters. Returns null for an unknown
	 * configuration.
	 */
	@Override
	public Long saveDataDraft(Long configId, Map<String, String> parameters, List<String[]> confvalues) {
		Crawler_PluginConfigTable configTable = context.getPluginConfigDao().findConfig(configId);
		if (null == configTable) {
			return null;
		}
		String properties=null;
		Crawler_PluginTable plugin=getPlugin(configTable.getPluginId());
		if(plugin!=null&&plugin.getProperties()!=null){
			properties=plugin.getProperties().getValue();
		}
		if(parameters!=null&&!parameters.isEmpty()&&properties!=null){
			properties=PropertiesHelper.applyParameters(parameters, properties);
		}
		// Only a non-empty result is written; configId is then replaced by whatever updateConfig
		// returns, and that id is used for the values below.
		if(properties!=null&&!"".equals(properties))
		{
			configTable.setProperties(new Text(properties));
			configId=context.getPluginConfigDao().updateConfig(configTable);
		}
		
		Map<String, String[]> result = new HashMap<String, String[]>();
		for (String[] value : confvalues) {
			result.put(value[0], value);
		}
		context.getConfigValueService().saveConfigValues(context, configId, result);
		return configId;
	}

	/**
	 * @return the script that a JavaScript plugin configuration runs: its
	 *         settings text, or null
	 */
	@Override
	public String getPluginScript(Long configId) {
		Crawler_PluginConfigTable cp = context.getPluginConfigDao().findConfig(configId);
		return cp == null || cp.getProperties() == null ? null : cp.getProperties().getValue();
	}
	

	/**
	 * @return whether the plugin of that id is a javascript URL-fetch plugin
	 */
	@Override
	public boolean needsJavaScript(Long id) {
		Crawler_PluginTable plugin = context.getDataStore().get(Crawler_PluginTable.class, id);
		// A missing plugin gives false; only the type is compared, not the label as in
		// stopCrawlTask.
		return plugin != null && PluginLabel.typeOf(PluginLabel.javascript).equals(plugin.getType());
	}
}
