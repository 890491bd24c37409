/*
 * Stores and queries crawl extraction rules, kept as Crawler_DataRulesTable rows in the context's
 * DataStore and grouped by a rules version id. Each successful write path, including add, update,
 * delete, reorder and the three removal callbacks, ends with touchRulesVersion. That method
 * resolves the version's site and asks the site service to refresh it. Read paths add a fetch
 * group so the serialized text fields are loaded, then detach the results before the persistence
 * manager closes. The bean listings then turn each detached row into a CrawlRule through
 * toRuleBean.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public final class DataRulesService implements DataRulesDao{
	
	/**
	 * Supplies the data store, the rules version DAO, the site service and the other services used
	 * for lookups; it is set once in the constructor.
	 */
	private CrawlContext context;
	
	public DataRulesService(CrawlContext context){
		this.context = context;
	}

	@Override
	public boolean isNameTaken(Long siteId, Long verId, Long ruleId, String name,String labelType) {
		// The version id is concatenated into the query text, while name and labelType are bound
		// as the declared parameters nameParam and typeParam, in that order.
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & name==nameParam & labelType==typeParam parameters String nameParam, String typeParam";
		List<?> list = context.getDataStore().query(condition, name, labelType);
		// With no ruleId (a rule not yet saved), any match means the name is taken. When a ruleId
		// is given, a match only counts if it belongs to another rule, so a rule keeping its own
		// name is no clash. For example, ruleId 7 with matches {7} gives false, and with {7, 9}
		// gives true.
		if(list!=null&&!list.isEmpty()){
			if(ruleId==null){
				return true;
			}
			for(Object obj : list){
				Crawler_DataRulesTable rule = (Crawler_DataRulesTable)obj;
				if(!rule.getId().equals(ruleId)){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Crawler_DataRulesTable findRule(Long verId,String name,String labelType){
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" && name==nameParam & labelType==typeParam parameters String nameParam, String typeParam";
		List<?> list = context.getDataStore().query(condition, name, labelType);
		if(list!=null&&!list.isEmpty()){
			// Returns only the first match, in whatever order the query yields since none is
			// given; returns null when nothing matches or the query returns null.
			return (Crawler_DataRulesTable)list.get(0);
		}
		return null;
	}
	
	@Override
	public List<Crawler_DataRulesTable> findBySearchMode(Long verId,String searchMode){
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" && searchMode==\'"+searchMode+"\'";
		return context.getDataStore().query(condition);
	}

	@Override
	public Long addRule(Crawler_DataRulesTable rule) {
		// The create date is set before insert; the listing queries use it as the tie-breaker
		// after index.
		rule.setCreateDate(new Date());
		context.getDataStore().insert(rule);
		touchRulesVersion(rule.getRulesVerId());
		return rule.getId();
	}

	@Override
	public boolean updateRule(Crawler_DataRulesTable rule) {	
		context.getDataStore().update(rule);
		touchRulesVersion(rule.getRulesVerId());
		// Always reports true; any failure can only surface as an exception from the data store or
		// from the touch.
		return true;
	}

	@Override
	public boolean deleteByRulesVer(Long verId) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId;
		context.getDataStore().deleteByQuery(condition);
		// touchRulesVersion calls getSiteId on the version returned by getById, so the version row
		// must still be found after its rules are gone.
		touchRulesVersion(verId);
		return true;
	}

	@Override
	public boolean deleteRules(Long siteId,Long verId,Long[] ids) {
		DataStore dataStore = context.getDataStore();
		// Each id is removed by its own delete call. The version is touched once after the loop
		// rather than once per id.
		for(Long id : ids){
			dataStore.delete(Crawler_DataRulesTable.class, id);
		}
		touchRulesVersion(verId);
		return true;
	}

	@Override
	public boolean reorderRules(Long siteId,Long verId,Long[] ids, String labelType) {
		// Maps each id to its position in the array. For example, ids {42, 17} give rule 42 index
		// 0 and rule 17 index 1. Rules of this version and label type that are absent from the
		// array keep their old index.
		int len = ids.length;
		Map<Long,Integer> map = new HashMap<Long,Integer>(len);
		for(int i=0;i<len;i++){
			map.put(ids[i], i);
		}
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & labelType==typeParam parameters String typeParam order by index desc";
	    DataStore dataStore = context.getDataStore();
	    // A dedicated persistence manager and transaction keep the queried rows managed. Setting
	    // their index inside the transaction is what gets written on commit, with no explicit
	    // update call.
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    Transaction currentTransaction = pm.currentTransaction();
	    try{
			currentTransaction.begin();
		    List<?> list = dataStore.query(pm, condition, labelType);
		    for(Object obj : list){
		    	Crawler_DataRulesTable rule = (Crawler_DataRulesTable)obj;
		    	if(map.containsKey(rule.getId())){
		    		rule.setIndex(map.get(rule.getId()));
		    	}
		    }
		    currentTransaction.commit();
	    }catch(Exception e){
	    	// Rolls back only if the transaction is still active, logs the error and returns false
	    	// without touching the version; finally closes the manager on every path.
	    	if(currentTransaction.isActive()){
	    		currentTransaction.rollback();
	    	}
	    	LogUtil.logException(e);
	    	return false;
	    }finally{
	    	pm.close();
	    }
	    // The touch runs only after a successful commit and after the manager is closed.
	    touchRulesVersion(verId);
	    return true;
	}

	@Override
	public void onFilterPluginRemoved(Long pluginId) {
		// Leaves the rules themselves unchanged; it only finds rules that reference the removed
		// filter plugin and refreshes the sites of their versions.
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where filterPluginId=="+pluginId;
		List<?> list = context.getDataStore().query(condition);
		if(list!=null&&!list.isEmpty()){
			// touch each affected rules version only once
			Map<Long,Integer> map = new HashMap<Long,Integer>();
			for(Object obj : list){
				Crawler_DataRulesTable rule = (Crawler_DataRulesTable)obj;
				if(map.containsKey(rule.getRulesVerId())){
					continue;
				}
				map.put(rule.getRulesVerId(), 0);
				touchRulesVersion(rule.getRulesVerId());
			}
		}
	}

	@Override
	public void onFileSavePluginRemoved(Long pluginId) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where fileSavePluginId=="+pluginId;
		List<?> list = context.getDataStore().query(condition);
		if(list!=null&&!list.isEmpty()){
			// Same pattern for the file save plugin: the map serves as a set of version ids
			// already touched, and its Integer value is never read.
			Map<Long,Integer> map = new HashMap<Long,Integer>();
			for(Object obj : list){
				Crawler_DataRulesTable rule = (Crawler_DataRulesTable)obj;
				if(map.containsKey(rule.getRulesVerId())){
					continue;
				}
				map.put(rule.getRulesVerId(), 0);
				touchRulesVersion(rule.getRulesVerId());
			}
		}		
	}
	
	@Override
	public void onFilterInterRemoved(Long interId) {
		// Same pattern again, matching rules on filterInterId so each affected version's site is
		// refreshed once.
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where filterInterId=="+interId;
		List<?> list = context.getDataStore().query(condition);
		if(list!=null&&!list.isEmpty()){
			Map<Long,Integer> map = new HashMap<Long,Integer>();
			for(Object obj : list){
				Crawler_DataRulesTable rule = (Crawler_DataRulesTable)obj;
				if(map.containsKey(rule.getRulesVerId())){
					continue;
				}
				map.put(rule.getRulesVerId(), 0);
				touchRulesVersion(rule.getRulesVerId());
			}
		}
	}
	
	@Override
	public void touchRulesVersion(Long rulesVerId){		
		// Maps a version id to its site and refreshes that site; getSiteId is called directly on
		// the lookup result.
		Crawler_DataRulesVerTable ver = context.getRulesVerDao().getById(rulesVerId);
		context.getSiteService().refreshSiteById(ver.getSiteId());
	}
	
	@Override
	public List<Crawler_DataRulesTable> listRulesForVersion(Long siteId,Long verId) {
		DataStore dataStore = context.getDataStore();
	    // Sorted by label type, then index, then create date, so rules sharing an index keep their
	    // insertion order.
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" order by labelType asc, index asc, createDate asc";
	    List<Crawler_DataRulesTable> list = null;
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    try{
		    // Adds the six serialized text fields to a named fetch group and puts it on the fetch
		    // plan. detachCopyAll copies what the plan loads, so the copies stay readable after
		    // pm.close() in finally.
		    pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			list = dataStore.query(pm, condition);
			if(list!=null&&!list.isEmpty()){
				list=(List<Crawler_DataRulesTable>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		// Returns null or an empty list exactly as the query gave it; otherwise returns the
		// detached copies.
		return list;
	}

	@Override
	@Deprecated
	public List<Crawler_DataRulesTable> listRulesForSite(Long siteId) {
		DataStore dataStore = context.getDataStore();
	    // Filters on the rule rows' own siteId column rather than on a version, so it spans every
	    // version stored for the site.
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where siteId=="+siteId+" order by labelType asc, index asc, createDate asc";
	    List<Crawler_DataRulesTable> list = null;
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    try{
		    pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			list = dataStore.query(pm, condition);
			if(list!=null&&!list.isEmpty()){
				list=(List<Crawler_DataRulesTable>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		return list;
	}

	@Override
	public Crawler_DataRulesTable getRule(Long ruleId) {
		DataStore dataStore = context.getDataStore();
		PersistenceManager pm = dataStore.getPersistenceManager();
		Crawler_DataRulesTable rule = null;
		try{
			pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			rule = dataStore.get(pm, Crawler_DataRulesTable.class, ruleId);
			// A missing id is only logged as a warning, and null is returned to the caller.
			if(rule==null){
				LogUtil.warn(Crawler_DataRulesTable.class.getName()+", Object by id'"+ruleId+"' not found");
			}
		}finally{
			pm.close();
		}
		return rule;
	}
	
	/**
	 * Copies the row's columns by position into the CrawlRule constructor. It passes null for
	 * slots filled afterwards or left empty, takes siteId from the caller rather than the row, and
	 * turns a null unique flag into false. Each referenced id that is not null is then looked up
	 * and attached: the HTTP request info as sub rule, the filter inter comment as comment, the
	 * filter plugin detail as prev rule, and the file save plugin detail as next rule.
	 */
	private CrawlRule toRuleBean(Long siteId,Crawler_DataRulesTable table){
		CrawlRule rule = new CrawlRule(
				null,				
				null,
				table.getSelectExpress(),
				table.getIsAbsolute(),
				table.getIsCantNull(),
				table.getIsOffset(),
				table.getSearchMode(),
				table.getSearchRegex(),
				table.getStartString(),
				table.getEndString(),
				table.getExcludeHtmlTags(),
				table.getMustContainText(),
				table.getCantContainText(),
				table.getExcludeText(),
				table.getReplaceText(),
				table.getRegexFilter(),
				table.getFunctionExpression(),
				table.getTextLen(),
				table.getIndex(),
				null,
				table.getMergeRules(),
				table.getFilterSort(),
				table.getValueFromLabel(),
				table.getIsPublic(),
				null,
				table.getIsDownload(),
				table.getFileSavePluginRegex(),
				table.getIsTemp(),
				table.getIsLoop(),
				table.getIsStartPosition(),
				table.getLabelType(),
				table.getIsConvertEncoding(),
				table.getConvertEncode(),
				table.getIsRegexMustContainText(),
				table.getIsRegexCantContainText(),
				table.getIsRegexExcludeText(),
				table.getIsRegexReplaceText(),
				table.getIsDefaultValue(),
				table.getDefaultValue(),
				table.getLabelCombination(),
				table.getFileSaveSubDir(),
				table.getAbsoluteUrlRegex(),
				table.getAbsoluteUrlBase(),
				null,
				null,
				table.getFilterInterId(),
				table.getFilterPluginId(),
				table.getIsDataOrigin(),
				table.getDataOrigin(),
				table.getJavascriptFilter(),
				siteId,
				table.getIsSingleMatch(),
				table.getTextComposition(),
				table.getIsHtmlPreprocess(),
				table.getLoopSplit(),
				table.getRulesVerId(),
				table.getName(),
				table.getSelectType(),
				table.getSelectAttr(),
				table.getIsFetchUrl(),
				null,
				table.getFetchUrlHttpRequestParams(),
				table.getUnique()==null ?false : table.getUnique(),
				table.getAutoProperty(),
				table.getFetchUrlAutoExtract());
		if(table.getFetchUrlHttpRequestId()!=null){
			rule.setSubRule(context.getHttpRequestService().getRequestInfo(table.getFetchUrlHttpRequestId()));
		}
		if(table.getFilterInterId()!=null){
			rule.setComment(context.getFilterInterService().getFilterInterComment(table.getFilterInterId()));
		}
		if(table.getFilterPluginId()!=null){
			rule.setPrevRule(context.getPluginDao().getPluginDetail(table.getFilterPluginId()));
		}
		if(table.getFileSavePluginId()!=null){
			rule.setNextRule(context.getPluginDao().getPluginDetail(table.getFileSavePluginId()));
		}
		return rule;
	}

	@Override
	public List<CrawlRule> listRuleBeans(Long siteId,Long verId) {
		DataStore dataStore = context.getDataStore();
	    // Unlike listRulesForVersion, this sorts by index and create date only, so rules of
	    // different label types are interleaved.
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" order by index asc, createDate asc";
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    List<?> list = null;
	    try{
	    	pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
	    	.addMembers(new String[]{"excludeHtmlTags","mustContainText","cantContainText", "excludeText", "replaceText","convertEncode"});
	    	pm.getFetchPlan().addGroup("serializedField");
			list = dataStore.query(pm, condition);
			if(list!=null&&!list.isEmpty()){
				list=(List<?>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		// Conversion runs on detached copies after the manager is closed, and each toRuleBean may
		// call other services. An empty result yields null rather than an empty list.
		if(list!=null&&!list.isEmpty()){
			List<CrawlRule> rules = new ArrayList<CrawlRule>();
			for(Object obj : list){
				Crawler_DataRulesTable table = (Crawler_DataRulesTable)obj;
				rules.add(toRuleBean(siteId,table));
			}
			return rules;
		}
		return null;
	}

	@Override
	public List<CrawlRule> listRuleBeansByIds(Long siteId,Long verId, Long[] ruleIds) {
		DataStore dataStore = context.getDataStore();
	    // The ids array is bound as a list to :p, limiting results to those ids within the
	    // version. The array's order has no effect, since results follow index and then create
	    // date.
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & :p.contains(id) order by index asc, createDate asc";
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    List<?> list = null;
	    try{
	    	pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
	    	.addMembers(new String[]{"excludeHtmlTags","mustContainText",
			"cantContainText", "excludeText", "replaceText","convertEncode"});
	    	pm.getFetchPlan().addGroup("serializedField");
			list = dataStore.query(pm, condition, Arrays.asList(ruleIds));
			if(list!=null&&!list.isEmpty()){
				list=(List<?>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		if(list!=null&&!list.isEmpty()){
			List<CrawlRule> rules = new ArrayList<CrawlRule>();
			for(Object obj : list){
				Crawler_DataRulesTable table = (Crawler_DataRulesTable)obj;
				rules.add(toRuleBean(siteId,table));
			}
			return rules;
		}
		return null;
	}

	@Override
	public boolean hasRulesForSite(Long siteId) {
		// Collects every version id of the site and counts rules whose rulesVerId is among them.
		// The result is false when the site has no versions or when the count is below 1.
		List<Crawler_DataRulesVerTable> vers = context.getRulesVerDao().listBySite(siteId);
		if(vers!=null&&!vers.isEmpty()){
			List<Long> verIds = new ArrayList<Long>();
			for(Crawler_DataRulesVerTable ver : vers){
				verIds.add(ver.getId());
			}
			if(context.getDataStore().count("select from "+Crawler_DataRulesTable.class.getName()+" where :p.contains(rulesVerId)", verIds)<1){
				return false;
			}
			return true;
		}
		return false;
	}
		
}
