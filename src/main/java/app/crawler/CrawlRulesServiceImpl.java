package app.crawler;

import com.newcrawler.plugin.urlfetch.js.UrlFetchPluginService;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 采集规则与站点配置服务实现。
 */
public final class CrawlRulesServiceImpl implements CrawlRulesDao{
	
	/**
	 * 内部存放各种数据提供者接口
	 */
	private CrawlContext factory;

	public CrawlRulesServiceImpl(CrawlContext factory){
		this.factory = factory;
	}
	
	/**
	 * 删除规则字段提取结果。
	 * @param siteId 站点数据库ID
	 * @param ruleVersion 规则版本
	 * @param ruleIds 需要删除的规则ID
	 * @param filterValue 字段值过滤
	 * @return 是否删除成功
	 */
	@Override
	public boolean deleteRuleValues(Long siteId,Long ruleVersion,Long[] ruleIds,String filterValue) {
		return factory.getCrawlService().reorderRules(siteId, ruleVersion, ruleIds,filterValue);
	}

	/**
	 * 保存规则列表到指定规则版本，规则版本如果为空，则进行查询最新版本
	 * @param siteId 数据库站点ID
	 * @param ruleVersion 保存到指定规则版本，规则版本如果为空，则进行查询最新版本
	 * @param rules 规则列表
	 * @return 是否保存成功
	 */
	@Override
	public boolean saveRules(Long siteId,Long ruleVersion,String rules) {
		//1、转换规则数据
		List<Crawler_DataRulesTable> ruleList = new JsonUtil<List<Crawler_DataRulesTable>>(){}.fromJson(rules);
		//2、初始化相关的数据
		if(ruleVersion == null){
			Crawler_DataRulesVerTable ver = factory.getRulesVerDao().getOrCreateDefault(siteId);
			ruleVersion = ver.getId();//得到正确的最新版本ID
		}
		
		//3、保存所有数据
		Crawler_DataRulesTable queryObj;
		for(Crawler_DataRulesTable rule : ruleList){
			if(StringUtils.isEmpty(rule.getLabelType())){//规则类别不能为空
				rule.setLabelType("1");
			}
			if("2".equals(rule.getLabelType()) && "SYS_VAR_NEXTLINKMATCHRULES".equals(rule.getName()) &&
					rule.getDefaultValue() != null && !"".equals(rule.getDefaultValue())){//link match需要校验是否为站点ID，如果为站点ID则置空
				if(String.valueOf(siteId).equals(rule.getDefaultValue())){
					rule.setDefaultValue(null);
				}
			}
			//查询是否有相同名称的规则(即判断是否为更新操作或新增操作)
			DataStore dataStore = factory.getDataStore();
			queryObj = factory.getCrawlService().findRule(ruleVersion, rule.getName(), rule.getLabelType());
			if(queryObj == null){
				rule.setId(null);
			}else{
				rule.setId(queryObj.getId());
			}
			rule.setRulesVerId(ruleVersion);
			
			if(rule.getId() == null){
				dataStore.insert(rule);
			}else{
				dataStore.update(rule);
			}
		}
		
		//4、清除指定站点在缓存中的数据
		factory.getSiteService().refreshSiteById(siteId);
		
		return true;
	}

	/**
	 * 获取指定站点与规则版本的规则列表
	 * @param siteId 数据库站点ID
	 * @param ruleVersion 指定规则版本号
	 * @return 规则列表的json字符串
	 */
	@Override
	public String getRulesJson(Long siteId,Long ruleVersion){
		//1、获取规则列表内容
		List<Crawler_DataRulesTable> rules = factory.getCrawlService().listRulesForVersion(siteId,ruleVersion);

		//2、转换成json数据返回
		String json = JsonUtil.toJson(rules);

		return json;
	}
	
	/**
	 * 指定导出规则为json字符串
	 * @param siteId 数据库站点ID
	 * @param ruleVersion 规则版本号
	 * @return 规则的json字符串
	 */
	@Override
	public String exportRules(Long siteId,Long ruleVersion){
		//1、获取规则列表内容
		List<Crawler_DataRulesTable> rules = factory.getCrawlService().listRulesForVersion(siteId,ruleVersion);

		//2、转换成json数据返回
		String json = JsonUtil.toJson(rules);

		return json;		
	}
	
	/**
	 * 为采集器生成配置json文件内容。处理附加的数据：如charset,headers等
	 * @param siteId 数据库站点ID
	 * @param ruleVersion 采集配置文件分析的规则版本，当为空时查询最新版本
	 * @return 为采集器提供的json数据，找不到规则版本时为null
	 */
	@Override
	public String buildRulesConfig(Long siteId,Long ruleVersion){
		//1、初始化ruleVersion
		if(ruleVersion == null){
			Crawler_DataRulesVerTable ver = factory.getRulesVerDao().getDefault(siteId);
			if(ver == null){
				return null;
			}
			ruleVersion = ver.getId();
		}
		//2、包装基本规则
		List<Crawler_DataRulesTable> rules = factory.getCrawlService().listRulesForVersion(siteId,ruleVersion);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("rules", rules);
		//3、处理基本信息
		Crawler_SiteTable site = factory.getSiteService().findSite(siteId);
		if(site.getJavaScript() != null && site.getJavaScript()){//是否使用的JS解析器
			map.put("isJs",true);//是否使用JS解析器
			map.put("pluginId",site.getUrlfetchPluginId());//当为JS解析器时传入的JS插件ID
		}else{
			map.put("isJs",false);
			map.put("pluginId","");
		}
		//4、处理请求信息(charset/headers)
		Long requestId = site.getHttpRequestId();
		if(requestId != null){
			Crawler_HttpRequestTable request = factory.getHttpRequestService().getTableById(requestId);
			map.put("charset",request.getEncoding() == null ? "" : request.getEncoding());//页面编码
			if(request.getRequestHeaders() != null){
				map.put("headers", request.getRequestHeaders().getValue());//请求头信息
			}
		}
		//5、处理cron的关联信息
		map.putAll(factory.getSiteConfigService().getCronMap(siteId));
		//6、处理ruleVersion信息
		map.put("rulesVerId", ruleVersion);
		//7、整理json返回数据
		String json = JsonUtil.toJson(map);
		
		return json;
	}

	/**
	 * 为站点保存下一链接数据内容，当规则版本为空时，保存到最新的版本上去。
	 * @param siteId 数据库站点ID
	 * @param ruleVersion 需要保存站点数据的规则版本，当为空，自动查询最新版本进行保存
	 * @param nextLinkExpress 下一链接提取规则
	 * @param nextPageMaxTimes 采集下一页最多次数
	 * @param nextLinkMatchRules 自定义下一链接地址过滤
	 * @return 是否保存成功
	 */
	@Override
	public boolean saveNextLinkSettings(Long siteId,Long ruleVersion,String nextLinkExpress,
			String nextPageMaxTimes,String nextLinkMatchRules){
		//1、进行确保最新版本的存在性
		boolean isLatest = false;
		CrawlService crawlService = factory.getCrawlService();
		if(ruleVersion == null){
			Crawler_DataRulesVerTable ver = factory.getRulesVerDao().getOrCreateDefault(siteId);
			ruleVersion = ver.getId();
			isLatest = !crawlService.hasRulesForSite(siteId);//a site without rules has none to look up
		}
		String labelType = "2";//2为属性规则
		//2、保存nextLinkExpress规则数据
		Crawler_DataRulesTable rules = null;
		if(!isLatest){
			rules = crawlService.findRule(ruleVersion, "SYS_VAR_NEXTLINKEXPRESS", labelType);
		}
		if(rules == null){
			rules = new Crawler_DataRulesTable();
			rules.setRulesVerId(ruleVersion);
			rules.setLabelType(labelType);
			rules.setName("SYS_VAR_NEXTLINKEXPRESS");
			rules.setDefaultValue(nextLinkExpress);
			rules.setLabelCombination(nextLinkExpress);
			rules.setSearchMode("label");
			rules.setIndex(Integer.MAX_VALUE);//将index设置为Integer.MAX_VALUE，排在最后
			crawlService.addRule(rules);
		}else{
			rules.setDefaultValue(nextLinkExpress);
			rules.setLabelCombination(nextLinkExpress);
			crawlService.updateRule(rules);
		}
		//3、保存nextPageMaxTimes规则数据
		rules = null;
		if(!isLatest){
			rules = crawlService.findRule(ruleVersion, "SYS_VAR_NEXTPAGEMAXTIMES", labelType);
		}
		if(rules == null){
			rules = new Crawler_DataRulesTable();
			rules.setRulesVerId(ruleVersion);
			rules.setLabelType(labelType);
			rules.setName("SYS_VAR_NEXTPAGEMAXTIMES");
			rules.setDefaultValue(nextPageMaxTimes);
			rules.setLabelCombination(nextPageMaxTimes);
			rules.setSearchMode("label");
			rules.setIndex(Integer.MAX_VALUE);
			crawlService.addRule(rules);
		}else{
			rules.setDefaultValue(nextPageMaxTimes);
			rules.setLabelCombination(nextPageMaxTimes);
			crawlService.updateRule(rules);
		}
		//4、保存nextLinkMatchRules
		rules = null;
		if(!isLatest){
			rules = crawlService.findRule(ruleVersion, "SYS_VAR_NEXTLINKMATCHRULES", labelType);
		}
		if(rules == null){
			//4.1、不存在时进行插入
			rules = new Crawler_DataRulesTable();
			rules.setRulesVerId(ruleVersion);
			rules.setLabelType(labelType);
			rules.setName("SYS_VAR_NEXTLINKMATCHRULES");
			rules.setDefaultValue(nextLinkMatchRules);
			rules.setLabelCombination(nextLinkMatchRules);
			rules.setSearchMode("label");
			rules.setIndex(Integer.MAX_VALUE);
			crawlService.addRule(rules);
		}else{
			rules.setDefaultValue(nextLinkMatchRules);
			rules.setLabelCombination(nextLinkMatchRules);
			crawlService.updateRule(rules);
		}
		return true;
	}

	@Override
	public Long addRule(ExportRecord dataRules) {
		Crawler_DataRulesTable rule = new Crawler_DataRulesTable(dataRules.getRecordId(),dataRules.getSortOrder(),
				dataRules.getTitle(),dataRules.getAuthor(),dataRules.getDescription(),dataRules.getIsCantNull(),dataRules.getPath(),
				dataRules.getLabelType(),dataRules.getIndexRef(),dataRules.getLabelCombination(),dataRules.getTags(),
				dataRules.getDefaultValue(),dataRules.getKeywords(),dataRules.getExcludeText(),dataRules.getFiles(),
				dataRules.getLanguage(),dataRules.getCategories(),dataRules.getSummary(),dataRules.getVersion(),
				dataRules.getFormat(),dataRules.getLicense(),dataRules.getSource(),dataRules.getLocation(),
				dataRules.getOwner(),dataRules.getCreatedAt(),dataRules.getUpdatedAt(),dataRules.getCode(),
				dataRules.getVisible(),dataRules.getChecksum(),dataRules.getHash(),dataRules.getMimeType(),
				dataRules.getEditor(),dataRules.getReviewer(),dataRules.getLinks(),dataRules.getStatus(),
				dataRules.getState(),dataRules.getLocale(),dataRules.getHeadline(),dataRules.getBody(),
				dataRules.getExtra(),dataRules.getLabel(),dataRules.getSourceUrl(),dataRules.getCheckValue(),
				dataRules.getThumbnail(),dataRules.getIcon(),dataRules.getBanner(),dataRules.getCover(),
				dataRules.getPoster(),dataRules.getPreface(),dataRules.getParentRef(),1000,
				dataRules.getEncoding(),dataRules.getMirror(),dataRules.getAlias(),
				dataRules.getDisplayName(),dataRules.getRevision(),dataRules.getComment(),dataRules.getEnabled(),
				dataRules.getPriority(),dataRules.getFetchUrlAutoExtract());
		//设定rulesVerId为指定站点最新版本
		if(rule.getRulesVerId() == null){
			Crawler_DataRulesVerTable ver = factory.getRulesVerDao().getOrCreateDefault(dataRules.getOwnerId());
			rule.setRulesVerId(ver.getId());
		}
		//调用内部服务
		return factory.getCrawlService().addRule(rule);
	}
	
	/**
	 * Saves one rule of a site's version as the XPath picker gives it: the
	 * record carries the site (taskId), the version (parentId), the expression
	 * (cron), its select type (status), XPath or not (active), the name
	 * (detail), the default value (region), isAbsolute (channel) and the order
	 * (rank).
	 *
	 * @return "code" "1" when it is saved, "0" when the version has a rule of
	 *         that name
	 */
	@Override
	public Map<String,String> saveJob(JobRecord rule,TransferRecord transfer){
		Map<String,String> rets = new HashMap<String,String>();
		Long rulesVerId = rule.getParentId();
		if(rulesVerId == null){
			rulesVerId = factory.getRulesVerDao().getOrCreateDefault(rule.getTaskId()).getId();
		}
		if(updateRuleOrder(rule.getTaskId(), rulesVerId, null, rule.getDetail(), "1")){
			rets.put("code", "0");
			return rets;
		}
		Crawler_DataRulesTable table = new Crawler_DataRulesTable();
		table.setSiteId(rule.getTaskId());
		table.setRulesVerId(rulesVerId);
		table.setName(rule.getDetail());
		table.setLabelType("1");
		table.setSearchMode(rule.isActive() ? "xpath" : "csspath");
		table.setSelectExpress(rule.getCron());
		table.setSelectType(rule.getStatus());
		table.setDefaultValue(rule.getRegion());
		table.setIsAbsolute(rule.getChannel());
		table.setIndex(rule.getRank());
		factory.getCrawlService().addRule(table);
		rets.put("code", "1");
		return rets;
	}

	/**
	 * 创建站点，并保存其规则、传输配置与定时任务
	 * @param siteObj 站点信息
	 * @param transfer 传输配置
	 * @return 处理结果
	 */
	@Override
	public Map<String,String> createSite(JobRecord siteObj,TransferRecord transfer){
		String url = siteObj.getTag();
		String rule = siteObj.getTitle();
		Long taskId = siteObj.getCreatedAt();
		String cron = siteObj.getCron();
		String status = siteObj.getStatus();
		boolean useJs = siteObj.isActive();
		String desc = siteObj.getDetail();
		String region = siteObj.getRegion();
		String channel = siteObj.getChannel();
		//1、完成站点创建
		int start = url.indexOf("://")+3;
		int end = url.indexOf("/",start);
		if(end == -1){//地址中没有路径时取到末尾
			end = url.length();
		}
		String name = url.substring(start, end).replaceAll("\\.", "_");
	
		Integer port = 1;
		Long urlfetchId = null;
		if(useJs){//需要JS渲染
			urlfetchId = factory.getUrlFetchPluginService().resolveDefaultPluginId(null);
			if(urlfetchId == null){
				useJs = false;//插件不存在时不使用JS
			}
		}
		Crawler_SiteTable site = factory.getSiteService().addSite(name,url,port,urlfetchId,useJs,desc,region,
											siteObj.isFlagged(),siteObj.getPriority(),siteObj.getRetries(),
											siteObj.getVersion(),siteObj.getEnabled(),siteObj.getRank());
		//完成站点其他配置
		Long siteId = site.getId();
		//设置渠道信息
		factory.getSiteConfigService().setChannel(siteId, channel);
		//2、当解析器为URLFetch处理时，进行关联
		if(urlfetchId != null){
			urlfetchId = factory.getPluginDao().createCrawlTask(siteId);
			site.setUrlfetchPluginId(urlfetchId);
			factory.getSiteService().updateSiteRecord(site);
		}
		//3、保存url：
		factory.getCrawlUrlApi().saveUrl(url, siteId, null);
		//4、添加规则到站点上
		Long rulesVerId = factory.getRulesVerDao().getOrCreateDefault(siteId).getId();//得到正确的最新版本ID
		Map<String,String> rets;
		if(rule == null || "".equals(rule)){
			rets = new HashMap<String,String>();
			rets.put("code", "1");
		}else{
			rets = parseAndSaveRules(siteId,rulesVerId,rule,status);
		}
		//5、处理RSS数据与传输服务
		if(transfer.getZip() != null){//RSS数据
			String json = transfer.getZip();
			Map<String,String> root = new JsonUtil<Map<String,String>>(){}.fromJson(json);
			if(root != null && !root.isEmpty()){
				factory.getSiteConfigService().saveRss(siteId, rulesVerId, "rss",root);
			}
		}
		if(transfer.getAuthor() != null && !"".equals(transfer.getAuthor()) && !"RSS".equals(transfer.getAuthor())){
			transfer.setSize(siteId);//借用字段来传入站点ID
			transfer.setExpiresAt(rulesVerId);
			factory.getSiteConfigService().save(transfer);
		}
		//6、生成taskCron规则
		Long cronId = factory.getSiteConfigService().saveCron(siteId, taskId, cron, status);
		if(cronId != null){
			rets.put("cronId", String.valueOf(cronId));
		}
		//7、返回成功消息
		if(urlfetchId != null){
			rets.put("pluginId", urlfetchId.toString());
		}else{
			rets.put("pluginId","");
		}
		rets.put("rulesVerId", String.valueOf(rulesVerId));
		rets.put("isNew", "true");
		rets.put("siteId",String.valueOf(siteId));
		rets.put("name",site.getName());
		rets.put("msg", "Create '" + site.getName() + "' success.");
		return rets;
	}
	
	/**
	 * 更新站点采集配置
	 * @param siteObj
	 * @return 处理结果
	 */
	@Override
	public Map<String,String> updateSite(JobRecord siteObj,TransferRecord transfer){
		Long taskId = siteObj.getTaskId();
		Long rulesVer = siteObj.getParentId();
		Long updateTime = siteObj.getUpdatedAt();
		String rule = siteObj.getTitle();
		Long cronId = siteObj.getCreatedAt();
		String cron = siteObj.getCron();
		String status = siteObj.getStatus();
		boolean useJs = siteObj.isActive();
		String desc = siteObj.getDetail();
		String region = siteObj.getRegion();
		String channel = siteObj.getChannel();
		//1、更新站点数据
		SiteTableDao siteService = factory.getSiteService();
		Crawler_SiteTable site = siteService.findSite(taskId);
		if(!siteObj.getTag().equals(site.getUrl())){//URL地址发生变化，需要将新地址放入表中
			//先保存新地址，然后再更新旧的地址
			CrawlUrlApi crawlUrlApi = factory.getCrawlUrlApi();
			crawlUrlApi.saveUrl(siteObj.getTag(), taskId, null);
			//更新旧地址
			crawlUrlApi.removeUrl(taskId, site.getUrl());
		}
		//设置渠道信息
		factory.getSiteConfigService().setChannel(taskId, channel);
		//更新站点配置
		Long urlfetchId = siteService.updateFetchSettings(site,siteObj.getTag(),useJs,updateTime,desc,region,
				siteObj.isFlagged(),siteObj.getPriority(),siteObj.getRetries(),
				siteObj.getVersion(),siteObj.getRank());
		//2、完成规则的新增与更新
		if(rulesVer == null){
			Crawler_DataRulesVerTable ver = factory.getRulesVerDao().getOrCreateDefault(taskId);
			rulesVer = ver.getId();//得到正确的最新版本ID
		}
		Map<String,String> retsMap;
		if(rule == null || "".equals(rule)){
			retsMap = new HashMap<String,String>();
			retsMap.put("code", "1");
		}else{
			retsMap = parseAndSaveRules(taskId, rulesVer, rule, status);
		}
		
		//3、处理传输类型(RSS类型保存RSS数据，其他类型保存传输服务)
		if(transfer.getAuthor() != null && !"".equals(transfer.getAuthor())){
			if("RSS".equals(transfer.getAuthor()) && transfer.getZip() != null){
				String json = transfer.getZip();
				Map<String,String> root = new JsonUtil<Map<String,String>>(){}.fromJson(json);
				if(root != null && !root.isEmpty()){
					factory.getSiteConfigService().saveRss(taskId, rulesVer, "rss",root);
				}
			}else{
				transfer.setSize(taskId);//借用字段来传入站点ID
				transfer.setExpiresAt(rulesVer);
				factory.getSiteConfigService().save(transfer);
			}
		}
		//4、生成taskCron规则
		Long id = factory.getSiteConfigService().saveCron(taskId, cronId, cron, status);
		if(id != null){
			retsMap.put("cronId", String.valueOf(id));
		}
		//5、返回成功消息
		if(urlfetchId != null){
			retsMap.put("pluginId", String.valueOf(urlfetchId));
		}
		retsMap.put("rulesVerId", String.valueOf(rulesVer));
		retsMap.put("isNew", "false");
		retsMap.put("msg","success.");
		return retsMap;
	}

	private Map<String,String> parseAndSaveRules(Long taskId, Long rulesVer, String rule, String status) {
		Map<String,String> retsMap = new HashMap<String,String>();
		List<Map<String,String>> rules = new JsonUtil<List<Map<String,String>>>(){}.fromJson(rule);//规则的所有字段
		CrawlService crawlService = factory.getCrawlService();
		Map<Long,Long> deleteIds = new HashMap<Long,Long>();//保存需要删除的规则
		List<Crawler_DataRulesTable> ruleList = crawlService.findBySearchMode(rulesVer, "csspath");
		if(ruleList != null){
			for(Crawler_DataRulesTable r : ruleList){
				deleteIds.put(r.getId(),r.getId());
			}
		}
		String id,name,searchValue,type,selectAttr,labelType,isCantNull,isTemp,isFetchUrl,absoluteUrlRegex,isRegexExcludeText,filterRegex,excludeHtmlTags,isDataOrigin,dataOrigin,valueFromLabel,value;
		ExportRecord dr = new ExportRecord();
		dr.setOwnerId(taskId);//这里指定一些公共规则属性
		dr.setSortOrder(rulesVer);
		dr.setFormat("csspath");//规则解析方法
		int index = 1000;
		//遍历规则列表
		String ruleIndex;
		boolean fetchUrlAutoExtract;
		boolean unique;
		for(Map<String, String> rules2 : rules){
			index++;
			//规则索引
			ruleIndex = rules2.get("index");
			if(ruleIndex != null && !"".equals(ruleIndex)){
				index = Integer.parseInt(ruleIndex);
			}
			//规则ID
			id = rules2.get("id");
			//规则名称
			name = rules2.get("name");
			//规则表达式
			searchValue = rules2.get("selectExpress");
			//提取类型
			type = rules2.get("selectType");
			//属性名
			selectAttr = rules2.get("selectAttr");
			//规则类型
			labelType = rules2.get("labelType");//规则类别
			//是否抓取URL
			isFetchUrl = rules2.get("isFetchUrl");
			//是否自动抽取下级URL
			value = rules2.get("fetchUrlAutoExtract");
			//绝对地址正则
			absoluteUrlRegex = rules2.get("absoluteUrlRegex");
			//是否进行正则去除文本
			isRegexExcludeText = rules2.get("isRegexExcludeText");
			//正则去除文本
			filterRegex = rules2.get("excludeText");
			//数据来源标识
			isDataOrigin = rules2.get("isDataOrigin");
			//数据来源
			dataOrigin = rules2.get("dataOrigin");
			valueFromLabel = rules2.get("valueFromLabel");
			fetchUrlAutoExtract = false;
			if(value != null && !"".equals(value)){
				fetchUrlAutoExtract = Boolean.parseBoolean(value);
			}
			//是否进行唯一抓取
			value = rules2.get("unique");
			unique = true;
			if(value != null && !"".equals(value)){
				unique = Boolean.parseBoolean(value);
			}
			//规则标签，标签不可为空
			if(labelType == null || "".equals(labelType.trim())){
				labelType = "1";
			}
			//转换判读是否为绝对路径
			dr.setAbsolute(rules2.get("isAbsolute"));
			dr.setAbsoluteUrlRegex(absoluteUrlRegex);
			if(selectAttr != null && ("href".equalsIgnoreCase(selectAttr) || "src".equalsIgnoreCase(selectAttr))){
				dr.setAbsolute("true");//自动设置为绝对路径
			}
			isCantNull = rules2.get("isCantNull");
			isTemp = rules2.get("isTemp");
			excludeHtmlTags = rules2.get("excludeHtmlTags");
			JsonUtil<String[]> json = new JsonUtil<String[]>(){};
			String[] exHtmlTag = null;
			if(excludeHtmlTags != null && !"".equals(excludeHtmlTags)){
				exHtmlTag = json.fromJson(excludeHtmlTags);
			}
			//去除文本的规则
			String[] fExpArr = null;
			if(filterRegex != null && !"".equals(filterRegex)){
				fExpArr = json.fromJson(filterRegex);
			}
			dr.setEditor(null);
			//保存数据
			dr.setTitle(name);//规则名称
			dr.setSearchValue(searchValue);//规则表达式
			dr.setType(type);//提取类型
			dr.setLabelType(labelType);//规则标签
			dr.setSelectAttr(selectAttr);//属性名
			dr.setIsCantNull(isCantNull);
			dr.setIsTemp(isTemp);
			dr.setTags(exHtmlTag);//过滤HTML标签
			dr.setEnabled(unique);//是否唯一
			dr.setIsFetchUrl(isFetchUrl);
			dr.setUnique(fetchUrlAutoExtract);//是否自动抽取下级URL
			dr.setIsRegexExcludeText(isRegexExcludeText);
			dr.setImages(fExpArr);//正则去除文本
			dr.setDataOrigin(isDataOrigin);
			dr.setSourceUrl(dataOrigin);
			dr.setValueFromLabel(valueFromLabel);
			//保存规则
			Crawler_DataRulesTable currentRule = null;
			//先按ID查询
			if(id != null){
				currentRule = crawlService.getRule(Long.valueOf(id));
			}
			//再按名称查询
			if(currentRule == null){
				currentRule = crawlService.findRule(rulesVer, name, labelType);
			}
			//更新规则数据
			if(currentRule != null){
				currentRule.setName(name);
				currentRule.setRulesVerId(dr.getSortOrder());
				currentRule.setSelectExpress(dr.getEncoding());
				currentRule.setSelectType(dr.getMirror());
				currentRule.setSearchMode(dr.getFormat());
				currentRule.setSelectAttr(dr.getAlias());
				currentRule.setIsCantNull(dr.getIsCantNull());
				currentRule.setIsTemp(dr.getHash());
				currentRule.setUnique(dr.getEnabled());
				currentRule.setAbsoluteUrlRegex(dr.getSourceUrl());
				currentRule.setIsAbsolute(dr.getDescription());
				currentRule.setIsFetchUrl(dr.getDisplayName());
				currentRule.setFetchUrlAutoExtract(dr.getFetchUrlAutoExtract());
				currentRule.setIsRegexExcludeText(dr.getLocale());
				currentRule.setExcludeText(dr.getExcludeText());
				currentRule.setIsDataOrigin(isDataOrigin);
				currentRule.setDataOrigin(dataOrigin);
				currentRule.setValueFromLabel(valueFromLabel);
				currentRule.setIndex(index);
			}else{
				//保存新副本
				currentRule = new Crawler_DataRulesTable(dr.getRecordId(),dr.getSortOrder(),
						dr.getTitle(),dr.getAuthor(),dr.getDescription(),dr.getIsCantNull(),dr.getPath(),
						dr.getLabelType(),dr.getIndexRef(),dr.getLabelCombination(),dr.getTags(),
						dr.getDefaultValue(),dr.getKeywords(),dr.getExcludeText(),dr.getFiles(),
						dr.getLanguage(),dr.getCategories(),dr.getSummary(),dr.getVersion(),
						dr.getFormat(),dr.getLicense(),dr.getSource(),dr.getLocation(),
						dr.getOwner(),dr.getCreatedAt(),dr.getUpdatedAt(),dr.getCode(),
						dr.getVisible(),dr.getChecksum(),dr.getHash(),dr.getMimeType(),
						dr.getEditor(),dr.getReviewer(),dr.getLinks(),dr.getStatus(),
						dr.getState(),dr.getLocale(),dr.getHeadline(),dr.getBody(),
						dr.getExtra(),dr.getLabel(),dr.getSourceUrl(),dr.getCheckValue(),
						dr.getThumbnail(),dr.getIcon(),dr.getBanner(),dr.getCover(),
						dr.getPoster(),dr.getPreface(),dr.getParentRef(),index,
						dr.getEncoding(),dr.getMirror(),dr.getAlias(),
						dr.getDisplayName(),dr.getRevision(),dr.getComment(),dr.getEnabled(),
						dr.getPriority(),dr.getFetchUrlAutoExtract());
			}
			//调用内部服务
			if(currentRule.getId() == null){
				crawlService.addRule(currentRule);
			}else{
				//已经存在，从删除列表中移除，否则会删除相关的规则
				deleteIds.remove(currentRule.getId());
				//更新规则
				crawlService.updateRule(currentRule);
			}
			
			//为属性规则更新下一链接提取规则
			if(labelType != null && "2".equals(labelType)){
				saveNextLinkSettings(taskId,rulesVer,"${"+name+"}",null,null);
			}
		}
		
		// 清除删除的规则
		if(deleteIds.size() > 0){
			Long[] ids = new Long[deleteIds.size()];
			crawlService.deleteRules(taskId, rulesVer, deleteIds.keySet().toArray(ids));
		}
		
		retsMap.put("code", "1");
		retsMap.put("msg", "success.");
		return retsMap;
	}

	@Override
	public boolean updateRule(ExportRecord dataRules) {
		CrawlService crawlService = factory.getCrawlService();
		Crawler_DataRulesTable oldRule = crawlService.getRule(dataRules.getRecordId());
		Crawler_DataRulesTable newRule = new Crawler_DataRulesTable(dataRules.getRecordId(),dataRules.getSortOrder(),
				dataRules.getTitle(),dataRules.getAuthor(),dataRules.getDescription(),dataRules.getIsCantNull(),dataRules.getPath(),
				dataRules.getLabelType(),dataRules.getIndexRef(),dataRules.getLabelCombination(),dataRules.getTags(),
				dataRules.getDefaultValue(),dataRules.getKeywords(),dataRules.getExcludeText(),dataRules.getFiles(),
				dataRules.getLanguage(),dataRules.getCategories(),dataRules.getSummary(),dataRules.getVersion(),
				dataRules.getFormat(),dataRules.getLicense(),dataRules.getSource(),dataRules.getLocation(),
				dataRules.getOwner(),dataRules.getCreatedAt(),dataRules.getUpdatedAt(),dataRules.getCode(),
				dataRules.getVisible(),dataRules.getChecksum(),dataRules.getHash(),dataRules.getMimeType(),
				dataRules.getEditor(),dataRules.getReviewer(),dataRules.getLinks(),dataRules.getStatus(),
				dataRules.getState(),dataRules.getLocale(),dataRules.getHeadline(),dataRules.getBody(),
				dataRules.getExtra(),dataRules.getLabel(),dataRules.getSourceUrl(),dataRules.getCheckValue(),
				dataRules.getThumbnail(),dataRules.getIcon(),dataRules.getBanner(),dataRules.getCover(),
				dataRules.getPoster(),dataRules.getPreface(),dataRules.getParentRef(),oldRule.getIndex(),
				dataRules.getEncoding(),dataRules.getMirror(),dataRules.getAlias(),
				dataRules.getDisplayName(),dataRules.getRevision(),dataRules.getComment(),dataRules.getEnabled(),
				dataRules.getPriority(),dataRules.getFetchUrlAutoExtract());
		return crawlService.updateRule(newRule);//修改
	}

	@Override
	public boolean deleteRules(Long taskId, Long rulesVer, Long[] ids) {
		return factory.getCrawlService().deleteRules(taskId, rulesVer, ids);
	}
	
	/**
	 * 保存的规则进行提交测试
	 */
	@Override
	public String testRulesJson(Long siteId,Long version,String url, String model,Long[] ids) {
		String json = null;
		try{
			CrawlResponse ret = factory.getTestRunner().crawlUrls(siteId, version, url, model, ids);
			//只返回相关字段的信息
			CrawlResult result = new CrawlResult(ret.getDataList(),ret.getSpider(),ret.getCookie(),ret.getNextUrl(),
										ret.getFetchTime(),ret.getParseTime(),ret.getTotalTime());
			json = JsonUtil.toJson(result);
		} catch (IOException e) {
			ExceptionLogger.log(e);
		}
		return json;
	}

	@Override
	public String getTestSummary(Long siteId,Long version,String url, String model,Long[] ids) {
		CrawlResponse response = runCrawlTest(siteId,version,url, model,ids);
		//计算相关大小等
		int size = 0;
		if(response.getContent() != null){
			size = response.getContent().length();
		}
		long fetch = response.getFetchTime();
		long parse = response.getParseTime();
		long total = response.getTotalTime();
		//处理显示的统计信息
		NumberFormat f = new DecimalFormat("#,##0.###");
		String text = "";
		if(response.getTotal() > 0){
			text = text + "Content-Length：" + f.format(size / 1024.0) + "KB\r\n";
		}
		text = text + Messages.getMessage("test.crawl.time",fetch,parse,total)+"\r\n";
		text = text+response.getContent();
		return text;
	}
	
	public CrawlResponse runCrawlTest(Long siteId,Long version,String xpathName,String xpathString,Long[] ids) {
		CrawlResponse response = null;
		try {
			response = factory.getTestRunner().crawlUrls(siteId, version, xpathName, xpathString, ids);
			//处理显示的统计信息
			StringBuffer sb = new StringBuffer();
			if(response.getSpider() != null){
				sb.append("Spider: " + response.getSpider());
				sb.append("\r\n");
			}
			if(response.getCookie() != null){
				sb.append("Cookie: " + response.getCookie());
				sb.append("\r\n");
			}
			// 下一页链接地址
			String nextUrl = response.getNextUrl() == null ? Messages
					.getMessage("crawlRules.test.next.url.notMatch") : response
					.getNextUrl();
			sb.append(Messages.getMessage("crawlRules.test.next.url", nextUrl));
			sb.append("\r\n");
			// 显示提示信息
			if (response.getNote() != null) {
				sb.append("\r\n");
				sb.append(response.getNote());
				sb.append("\r\n");
				sb.append("\r\n");
			}
			
			// 分页导航
			int total = response.getTotal();
			int pagesSize = 0;// 页数
			int val = 0;// 当前页已输出的条数
			int num = 1; // 记录序号从1开始
			int pageSize = response.getPageSize();// 页大小（每页的数据大小）
			List<List<DataBean>> list = response.getDataList();
			// 逐条输出数据，每满一页输出分页统计
			if (list != null && !list.isEmpty()) {
				sb.append(Messages.getMessage("crawl.html.test.total", total));
				sb
						.append("\r\n----------------------------------------------------------------------\r\n");
				for (List<DataBean> item : list) {
					sb.append(num + ".\r\n");// 记录计数
					num++;
					for (DataBean bean : item) {
						String val2 = bean.getValue();
							if (val2 != null) {
								val2 = val2.replaceAll("<br>", "\r\n");
							} else {
								val2 = "";
							}
						sb.append("Data:[" + bean.getName() + ">" + val2 + "]\r\n");
					}
					sb
							.append("----------------------------------------------------------------------\r\n");
					val++;
					
					if (pageSize != 0 && val % pageSize == 0) {
						pagesSize++;
						val = 0;
						sb.append(Messages.getMessage("crawl.html.test.result1",
								pagesSize, pageSize));
						sb.append("\r\n");
					}
				}

				if (val != 0) {
					pagesSize++;
					if (pageSize == 0) {
						sb.append(Messages.getMessage("crawl.html.test.result2",
								pagesSize));
						sb.append("\r\n");
					} else {
						sb.append(Messages.getMessage("crawl.html.test.result1",
								pagesSize, pageSize));
						sb.append("\r\n");
					}
				}

				if (response.isTimeout()) {
					sb.append(Messages.getMessage("crawl.html.test.timeout"));
					sb.append("\r\n");
				}
			}else{//没有数据列表时，直接输出内容
				sb.append(response.getContent());
				sb.append("\r\n");
			}

			response.setContent(sb.toString());
		} catch (IOException e) {
			response = new CrawlResponse();
			response.setContent(e.toString());
			ExceptionLogger.log(e);
		}
		return response;
	}
	
	/**
	 * 为站点进行测试
	 * @param siteId 需要测试的站点ID
	 * @return 站点运行的结果
	 */
	@Override
	public String testSiteRules(Long siteId,Long rulesVerId,String url,Long[] ruleIds){
		CrawlResponse response = new CrawlResponse();
		Crawler_SiteTable site = factory.getSiteService().findSite(siteId);
		if(site == null){
			return Messages.getMessage("site.not.found");
		}
		CrawlRequest2 rawl = factory.getRequestBuilder().createCrawlDataForm(site,rulesVerId,ruleIds);
		try{
			//执行运算任务
			RecordGateway gateway = factory.getGatewayFactory().getGateway(null);
			response = gateway.lookup(JsonUtil.toJson(rawl),url);
			if(response == null){//the page was not found, or no URL was given
				return Messages.getMessage("crawl.url.exception", url);
			}
		} catch (Exception e) {
			response.setContent(e.toString());
			ExceptionLogger.logError(e);
		}
		
		int size = response.getContent().length();
		long fetch = response.getFetchTime();
		long parse = response.getParseTime();
		long total = response.getTotalTime();
		/**
		 * 抽取出来的下一链接地址和结果内容
		 */
		//处理显示的统计信息
		NumberFormat f = new DecimalFormat("#,##0.###");
		String nextUrl = response.getNextUrl()==null?Messages.getMessage("crawlRules.test.next.url.notMatch"):response.getNextUrl();
		String text = "";
		if(response.getTotal() > 0){
			text = text + "Content-Length：" + f.format(size / 1024.0) + "KB\r\n";
		}
		text = text + Messages.getMessage("test.crawl.time",fetch,parse,total)+"\r\n";
		text = text+response.getContent()+"\r\n";
		text = text+Messages.getMessage("crawlRules.test.next.url", nextUrl);
		return text;
	}
	
	/**
	 * 未实现的操作，只记录日志
 	 * @param ruleVersion 无用参数
	 * @param siteId 无用参数
	 * @param unsupportedFunction 无用参数
	 * @return null
	 */
	@Override
	public String unsupportedOperation(Long ruleVersion, Long siteId,String unsupportedFunction) {
		LogUtil.warn("not implements.");
		return null;
	}
	
	//在线控制台相关的方法
	public CrawlResponse fetchUrl(Long siteId,String url,boolean enabledJS){
		CrawlResponse response = new CrawlResponse();
		response.setUrl(url);
		List<HttpCookieBo> cookies = null;
		SessionState session = null;
		CrawlRequest2 rules = null;
		if(siteId == null){//当为空时，执行普通的Url Fetch操作
			rules = new CrawlRequest2();
			rules.setSession(null);
			rules.setPluginScript(null);//默认采取普通方式
			//当参数要求以JavaScript解析方式访问时，取第一个有效的JS插件脚本
			String js = null;
			if(enabledJS){
				Long pluginId = factory.getUrlFetchPluginService().resolveDefaultPluginId(null);
				if(pluginId != null){
					js = factory.getPluginDao().getPluginScript(pluginId);
					rules.setPluginScript(js);
				}
			}
		}else{//当采用此站点解析时，处理站点解析的情况
			Crawler_SiteTable site = factory.getSiteService().findSite(siteId);
			if(site == null){
				response.setContent(Messages.getMessage("site.not.found"));
				return response;
			}
			rules = factory.getRequestBuilder().getDefaultCrawlData(site);
			cookies = factory.getCookieService().loadCookies(siteId, -1);
		}
		
		//基础session信息
		session = rules.getSession();
		if(session == null){
			session = new SessionState();
			session.setToken(factory.getConfig().getDefaultMethod());
			session.setHost(factory.getConfig().getDefaultAgent());
			rules.setSession(session);
		}
		if(cookies != null && !cookies.isEmpty()){
			rules.getSession().setCookies(cookies);
		}
		//向服务器发送请求
		RecordGateway gateway = factory.getGatewayFactory().getGateway(null);
		try{
			//执行运算任务
			response = gateway.search(JsonUtil.toJson(rules),url);
		} catch (Exception e) {
			String eStr = e.getMessage();//消息为空时使用异常描述
			if(eStr == null || "".equals(eStr)){
				eStr = e.toString();
			}
			response.setContent("Fetch URL '"+url+"' exception, log:"+eStr);
			ExceptionLogger.logError(e);
		}finally{//无论成功与否都记录网关的最后错误信息
			String token = gateway.getLastError();
			response.setError(token);
		}
		return response;
	}

	@Override
	public boolean updateRuleOrder(Long taskId, Long rulesVer, Long id,String filterRegex, String filter) {
		return factory.getCrawlService().isNameTaken(taskId, rulesVer, id, filterRegex, filter);
	}

	@Override
	public String fetchPageContent(Long siteId, String url,String extractNames) {
		Crawler_SiteTable site = factory.getSiteService().findSite(siteId);
		if(site == null){
			throw new CrawlException2(Messages.getMessage("site.not.found"));
		}
		//1、处理基础配置数据
		String token = null;
		List<HttpCookieBo> cookies = null;
		String host = null;
		String agent = null;
		Map<String,String> headers = null;
		if(site.getHttpRequestId() != null){
			HttpRequestService httpDao = factory.getHttpRequestService();
			SessionState session = httpDao.getRequestInfo(site.getHttpRequestId());
			if(session != null){
				token = session.getToken();
				cookies = session.getCookies();
				host = session.getHost();
				agent = session.getAgent();
				headers = session.getHeaders();
			}
		}
		CrawlResponse response;
		//2、处理Js加载的数据
		Map<String,String> parameter = new HashMap<String,String>();
		parameter.put("js.filter.regexs", extractNames);//自定义提取的JS属性名称
		parameter.put("js.filter.type", "exclude");//默认为排除模式
		parameter.put("timeout.javascript", "5000");//JS加载超时
		parameter.put("timeout.connection", "5000");//HTTP连接与读取超时
		//3、加载到URL抓取插件处理
		UrlFetchPlugin fetchPlugin = new UrlFetchPluginService();
		Map<String,String> ret = null;
		try {
			UrlFetchPluginBo bo = new UrlFetchPluginBo(parameter,headers,url,token,cookies,host,agent);
			ret = fetchPlugin.execute(bo);
			response = runCrawlTest(siteId,null,url,ret.get("content"),null);
		} catch (IOException e) {
			//网络IO错误提示
			ret = new HashMap<String,String>();
			response = new CrawlResponse();
			response.setContent(e.toString());
			ExceptionLogger.logError(e);
		}
		//4、包装返回的内容
		ret.put("content", response.getContent());
		return JsonUtil.toJson(ret);
	}

	@Override
	public Object fetchRuleTestAsObject(Long siteId, Long version, String url,String model, Long[] ids) {
		return runCrawlTest(siteId, version, url, model, ids);
	}

	@Override
	public Object fetchUrlAsObject(Long siteId, String url, boolean enabledJS) {
		return fetchUrl(siteId, url, enabledJS);
	}

	
}
