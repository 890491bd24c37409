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

public final class DataRulesService implements CrawlService{
	
	private CrawlContext container;
	
	public DataRulesService(CrawlContext container){
		this.container = container;
	}

	@Override
	public boolean isNameTaken(Long siteId, Long verId, Long ruleId, String name,String labelType) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & name==nameParam & labelType==typeParam parameters String nameParam, String typeParam";
		List<?> list = container.getDataStore().query(condition, name, labelType);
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
	public Crawler_DataRulesTable findRule(Long verId,String labelName,String labelType){
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" && name==nameParam & labelType==typeParam parameters String nameParam, String typeParam";
		List<?> list = container.getDataStore().query(condition, labelName, labelType);
		if(list!=null&&!list.isEmpty()){
			return (Crawler_DataRulesTable)list.get(0);
		}
		return null;
	}
	
	@Override
	public List<Crawler_DataRulesTable> findBySearchMode(Long verId,String searchMode){
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" && searchMode==\'"+searchMode+"\'";
		return container.getDataStore().query(condition);
	}

	@Override
	public Long addRule(Crawler_DataRulesTable rule) {
		rule.setCreateDate(new Date());
		container.getDataStore().insert(rule);
		touchRulesVersion(rule.getRulesVerId());
		return rule.getId();
	}

	@Override
	public boolean updateRule(Crawler_DataRulesTable rule) {	
		container.getDataStore().update(rule);
		touchRulesVersion(rule.getRulesVerId());
		return true;
	}

	@Override
	public boolean deleteByRulesVer(Long verId) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId;
		container.getDataStore().deleteByQuery(condition);
		touchRulesVersion(verId);
		return true;
	}

	@Override
	public boolean deleteRules(Long siteId,Long verId,Long[] ids) {
		DataStore dataStore = container.getDataStore();
		for(Long id : ids){
			dataStore.delete(Crawler_DataRulesTable.class, id);
		}
		touchRulesVersion(verId);
		return true;
	}

	@Override
	public boolean reorderRules(Long siteId,Long verId,Long[] ids, String labelType) {
		int len = ids.length;
		Map<Long,Integer> map = new HashMap<Long,Integer>(len);
		for(int i=0;i<len;i++){
			map.put(ids[i], i);
		}
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & labelType==typeParam parameters String typeParam order by index desc";
	    DataStore dataStore = container.getDataStore();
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
	    	if(currentTransaction.isActive()){
	    		currentTransaction.rollback();
	    	}
	    	LogUtil.logException(e);
	    	return false;
	    }finally{
	    	pm.close();
	    }
	    touchRulesVersion(verId);
	    return true;
	}

	@Override
	public void onFilterPluginRemoved(Long pluginId) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where filterPluginId=="+pluginId;
		List<?> list = container.getDataStore().query(condition);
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
		List<?> list = container.getDataStore().query(condition);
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
	public void onFilterInterRemoved(Long interId) {
		String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where filterInterId=="+interId;
		List<?> list = container.getDataStore().query(condition);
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
	public void touchRulesVersion(Long rv_id){		
		Crawler_DataRulesVerTable ver = container.getRulesVerDao().getById(rv_id);
		container.getSiteService().refreshSiteById(ver.getSiteId());
	}
	
	@Override
	public List<Crawler_DataRulesTable> listRulesForVersion(Long siteId,Long verId) {
		DataStore dataStore = container.getDataStore();
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" order by labelType asc, index asc, createDate asc";
	    List<Crawler_DataRulesTable> list = null;
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    try{
		    pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_DataRulesTable>)(List)dataStore.query(pm, condition);
			if(list!=null&&!list.isEmpty()){
				list=(List<Crawler_DataRulesTable>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		return list;
	}

	@Override
	@Deprecated
	public List<Crawler_DataRulesTable> listRulesForSite(Long sid) {
		DataStore dataStore = container.getDataStore();
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where siteId=="+sid+" order by labelType asc, index asc, createDate asc";
	    List<Crawler_DataRulesTable> list = null;
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    try{
		    pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_DataRulesTable>)(List)dataStore.query(pm, condition);
			if(list!=null&&!list.isEmpty()){
				list=(List<Crawler_DataRulesTable>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		return list;
	}

	@Override
	public Crawler_DataRulesTable getRule(Long rid) {
		DataStore dataStore = container.getDataStore();
		PersistenceManager pm = dataStore.getPersistenceManager();
		Crawler_DataRulesTable rule = null;
		try{
			pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
		    .addMembers(new String[]{"excludeHtmlTags","mustContainText",
				"cantContainText", "excludeText", "replaceText","convertEncode"});
			pm.getFetchPlan().addGroup("serializedField");
			rule = (Crawler_DataRulesTable)dataStore.get(pm, Crawler_DataRulesTable.class, rid);
			if(rule==null){
				LogUtil.warn(Crawler_DataRulesTable.class.getName()+", Object by id'"+rid+"' not found");
			}
		}finally{
			pm.close();
		}
		return rule;
	}
	
	private CrawlRule toRuleBean(Long sid,Crawler_DataRulesTable rulet){
		CrawlRule rule = new CrawlRule(
				null,				
				null,
				rulet.getSelectExpress(),
				rulet.getIsAbsolute(),
				rulet.getIsCantNull(),
				rulet.getIsOffset(),
				rulet.getSearchMode(),
				rulet.getSearchRegex(),
				rulet.getStartString(),
				rulet.getEndString(),
				rulet.getExcludeHtmlTags(),
				rulet.getMustContainText(),
				rulet.getCantContainText(),
				rulet.getExcludeText(),
				rulet.getReplaceText(),
				rulet.getRegexFilter(),
				rulet.getFunctionExpression(),
				rulet.getTextLen(),
				rulet.getIndex(),
				null,
				rulet.getMergeRules(),
				rulet.getFilterSort(),
				rulet.getValueFromLabel(),
				rulet.getIsPublic(),
				null,
				rulet.getIsDownload(),
				rulet.getFileSavePluginRegex(),
				rulet.getIsTemp(),
				rulet.getIsLoop(),
				rulet.getIsStartPosition(),
				rulet.getLabelType(),
				rulet.getIsConvertEncoding(),
				rulet.getConvertEncode(),
				rulet.getIsRegexMustContainText(),
				rulet.getIsRegexCantContainText(),
				rulet.getIsRegexExcludeText(),
				rulet.getIsRegexReplaceText(),
				rulet.getIsDefaultValue(),
				rulet.getDefaultValue(),
				rulet.getLabelCombination(),
				rulet.getFileSaveSubDir(),
				rulet.getAbsoluteUrlRegex(),
				rulet.getAbsoluteUrlBase(),
				null,
				null,
				rulet.getFilterInterId(),
				rulet.getFilterPluginId(),
				rulet.getIsDataOrigin(),
				rulet.getDataOrigin(),
				rulet.getJavascriptFilter(),
				sid,
				rulet.getIsSingleMatch(),
				rulet.getTextComposition(),
				rulet.getIsHtmlPreprocess(),
				rulet.getLoopSplit(),
				rulet.getRulesVerId(),
				rulet.getName(),
				rulet.getSelectType(),
				rulet.getSelectAttr(),
				rulet.getIsFetchUrl(),
				null,
				rulet.getFetchUrlHttpRequestParams(),
				rulet.getUnique()==null ?false : rulet.getUnique(),
				rulet.getAutoProperty(),
				rulet.getFetchUrlAutoExtract());
		if(rulet.getFetchUrlHttpRequestId()!=null){
			rule.setSubRule(container.getHttpRequestService().getRequestInfo(rulet.getFetchUrlHttpRequestId()));
		}
		if(rulet.getFilterInterId()!=null){
			rule.setComment(container.getFilterInterService().getFilterInterComment(rulet.getFilterInterId()));
		}
		if(rulet.getFilterPluginId()!=null){
			rule.setPrevRule(container.getPluginDao().getPluginDetail(rulet.getFilterPluginId()));
		}
		if(rulet.getFileSavePluginId()!=null){
			rule.setNextRule(container.getPluginDao().getPluginDetail(rulet.getFileSavePluginId()));
		}
		return rule;
	}

	@Override
	public List<CrawlRule> listRuleBeans(Long sid,Long verId) {
		DataStore dataStore = container.getDataStore();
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
		if(list!=null&&!list.isEmpty()){
			List<CrawlRule> rules = new ArrayList<CrawlRule>();
			for(Object obj : list){
				Crawler_DataRulesTable rulet = (Crawler_DataRulesTable)obj;
				rules.add(toRuleBean(sid,rulet));
			}
			return rules;
		}
		return null;
	}

	@Override
	public List<CrawlRule> listRuleBeansByIds(Long sid,Long verId, Long[] rids) {
		DataStore dataStore = container.getDataStore();
	    String condition = "select from "+Crawler_DataRulesTable.class.getName()+" where rulesVerId=="+verId+" & :p.contains(id) order by index asc, createDate asc";
	    PersistenceManager pm = dataStore.getPersistenceManager();
	    List<?> list = null;
	    try{
	    	pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField")
	    	.addMembers(new String[]{"excludeHtmlTags","mustContainText",
			"cantContainText", "excludeText", "replaceText","convertEncode"});
	    	pm.getFetchPlan().addGroup("serializedField");
			list = dataStore.query(pm, condition, Arrays.asList(rids));
			if(list!=null&&!list.isEmpty()){
				list=(List<?>)pm.detachCopyAll(list);
			}
	    }finally{
	    	pm.close();
	    }
		if(list!=null&&!list.isEmpty()){
			List<CrawlRule> rules = new ArrayList<CrawlRule>();
			for(Object obj : list){
				Crawler_DataRulesTable rulet = (Crawler_DataRulesTable)obj;
				rules.add(toRuleBean(sid,rulet));
			}
			return rules;
		}
		return null;
	}

	@Override
	public boolean hasRulesForSite(Long sid) {
		List<Crawler_DataRulesVerTable> vers = container.getRulesVerDao().listBySite(sid);
		if(vers!=null&&!vers.isEmpty()){
			List<Long> verIds = new ArrayList<Long>();
			for(Crawler_DataRulesVerTable ver : vers){
				verIds.add(ver.getId());
			}
			if(container.getDataStore().count("select from "+Crawler_DataRulesTable.class.getName()+" where :p.contains(rulesVerId)", verIds)<1){
				return false;
			}
			return true;
		}
		return false;
	}
		
}
