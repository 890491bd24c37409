/*
 * Manages a crawler site's extraction rules and site setup on top of a shared CrawlContext, from
 * which the methods look up rule, version, site, config and plugin services at each call instead
 * of holding them. Rule writes resolve a missing rule version to the site's default version,
 * creating one when absent, and then upsert by id or by version, name and label type. createSite
 * and updateSite chain the site, URL, channel, rule, RSS or transfer and cron saves and return a
 * string map to the caller; parseAndSaveRules is the rule path they share, and it also rewrites
 * the next-link property rules. The test methods run a crawl or URL fetch through the test runner,
 * the gateway or the fetch plugin and turn the response into readable text or JSON.
 */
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
	private CrawlContext context;

	/**
	 * Keeps only the context; collaborators are fetched from it on each call, so whatever it
	 * returns at call time is what gets used.
	 */
	public CrawlRulesServiceImpl(CrawlContext context){
		this.context = context;
	}
	
	/**
	 * 删除规则字段提取结果。
	 * @param siteId 站点数据库ID
	 * @param ruleVersion 规则版本
	 * @param ruleIds 需要删除的规则ID
	 * @param labelType 字段值过滤
	 * @return 是否删除成功
	 */
	@Override
	public boolean moveRules(Long siteId,Long ruleVersion,Long[] ruleIds,String labelType) {
		// Passes the arguments unchanged to the rules DAO's reorderRules and returns its result;
		// the ids and the version are not checked here.
		return context.getDataRulesDao().reorderRules(siteId, ruleVersion, ruleIds,labelType);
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
			// A null version means the site's default version; getOrCreateDefault makes one when
			// the site has none, so the loop below has a version id to attach even for a new site.
			Crawler_DataRulesVerTable ver = context.getRulesVerDao().getOrCreateDefault(siteId);
			ruleVersion = ver.getId();//得到正确的最新版本ID
		}
		
		//3、保存所有数据
		Crawler_DataRulesTable queryObj;
		// Each parsed rule is normalized, matched to an existing row and then inserted or updated;
		// any id in the incoming JSON is discarded and replaced by the matched row's id or null.
		for(Crawler_DataRulesTable rule : ruleList){
			// An empty or null label type becomes "1", which also makes "1" the label type used in
			// the lookup below.
			if(StringUtils.isEmpty(rule.getLabelType())){//规则类别不能为空
				rule.setLabelType("1");
			}
			// For the property rule SYS_VAR_NEXTLINKMATCHRULES, a default value equal to the site
			// id as text is cleared: with siteId 42 a default of "42" is stored as null, while
			// "420" is kept.
			if("2".equals(rule.getLabelType()) && "SYS_VAR_NEXTLINKMATCHRULES".equals(rule.getName()) &&
					rule.getDefaultValue() != null && !"".equals(rule.getDefaultValue())){//link match需要校验是否为站点ID，如果为站点ID则置空
				if(String.valueOf(siteId).equals(rule.getDefaultValue())){
					rule.setDefaultValue(null);
				}
			}
			//查询是否有相同名称的规则(即判断是否为更新操作或新增操作)
			DataStore dataStore = context.getDataStore();
			// Matching uses version, name and label type, so two rules with the same name but
			// label types "1" and "2" remain separate rows.
			queryObj = context.getDataRulesDao().findRule(ruleVersion, rule.getName(), rule.getLabelType());
			if(queryObj == null){
				rule.setId(null);
			}else{
				rule.setId(queryObj.getId());
			}
			// Each rule is placed in the resolved version, even if the JSON named a different one.
			rule.setRulesVerId(ruleVersion);
			
			// Insert or update is chosen only by whether a row matched above.
			if(rule.getId() == null){
				dataStore.insert(rule);
			}else{
				dataStore.update(rule);
			}
		}
		
		//4、清除指定站点在缓存中的数据
		context.getSiteService().refreshSiteById(siteId);
		
		// Returns true whenever the loop and the cache refresh finish; failures show up only as
		// exceptions.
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
		List<Crawler_DataRulesTable> rules = context.getDataRulesDao().listRulesForVersion(siteId,ruleVersion);

		//2、转换成json数据返回
		return JsonUtil.toJson(rules);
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
		List<Crawler_DataRulesTable> rules = context.getDataRulesDao().listRulesForVersion(siteId,ruleVersion);

		//2、转换成json数据返回
		return JsonUtil.toJson(rules);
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
			// Unlike the save paths, this uses getDefault, which does not create a version, so a
			// site without a default version yields null instead of an empty config.
			Crawler_DataRulesVerTable ver = context.getRulesVerDao().getDefault(siteId);
			if(ver == null){
				return null;
			}
			ruleVersion = ver.getId();
		}
		//2、包装基本规则
		List<Crawler_DataRulesTable> rules = context.getDataRulesDao().listRulesForVersion(siteId,ruleVersion);
		// The config gets rules, isJs, pluginId, charset and headers (only with an HTTP request),
		// the cron entries and rulesVerId; rulesVerId is put after the cron entries, so it wins
		// over a cron key of the same name.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("rules", rules);
		//3、处理基本信息
		Crawler_SiteTable site = context.getSiteService().findSite(siteId);
		// A null javaScript flag counts as false, and pluginId is then the empty string rather
		// than absent.
		if(site.getJavaScript() != null && site.getJavaScript()){//是否使用的JS解析器
			map.put("isJs",true);//是否使用JS解析器
			map.put("pluginId",site.getUrlfetchPluginId());//当为JS解析器时传入的JS插件ID
		}else{
			map.put("isJs",false);
			map.put("pluginId","");
		}
		//4、处理请求信息(charset/headers)
		Long requestId = site.getHttpRequestId();
		// Without an HTTP request id neither charset nor headers is added, so consumers must treat
		// both as optional; with one, a null encoding becomes "".
		if(requestId != null){
			Crawler_HttpRequestTable request = context.getHttpRequestService().getTableById(requestId);
			map.put("charset",request.getEncoding() == null ? "" : request.getEncoding());//页面编码
			// headers is added only when the request has header data, and the stored value is that
			// object's getValue().
			if(request.getRequestHeaders() != null){
				map.put("headers", request.getRequestHeaders().getValue());//请求头信息
			}
		}
		//5、处理cron的关联信息
		map.putAll(context.getSiteConfigService().getCronMap(siteId));
		//6、处理ruleVersion信息
		map.put("rulesVerId", ruleVersion);
		//7、整理json返回数据
		return JsonUtil.toJson(map);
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
		boolean noRules = false;
		// Upserts three property rules (label type "2") for the next-link expression, the max page
		// count and the link match filter, each storing the value in both defaultValue and
		// labelCombination.
		DataRulesDao dataRulesDao = context.getDataRulesDao();
		if(ruleVersion == null){
			Crawler_DataRulesVerTable ver = context.getRulesVerDao().getOrCreateDefault(siteId);
			ruleVersion = ver.getId();
			// noRules is computed only when the version had to be resolved; for a site with no
			// rules at all the three lookups are skipped and the rules are inserted directly. With
			// an explicit version the lookups always run.
			noRules = !dataRulesDao.hasRulesForSite(siteId);//a site without rules has none to look up
		}
		String labelType = "2";//2为属性规则
		//2、保存nextLinkExpress规则数据
		Crawler_DataRulesTable rules = null;
		// findRule keys on version, name and label type, the same key saveRules uses, so rows
		// saved there are found here too.
		if(!noRules){
			rules = dataRulesDao.findRule(ruleVersion, "SYS_VAR_NEXTLINKEXPRESS", labelType);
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
			// New rows get searchMode "label"; an existing row keeps its searchMode and index and
			// only receives the new value.
			dataRulesDao.addRule(rules);
		}else{
			rules.setDefaultValue(nextLinkExpress);
			rules.setLabelCombination(nextLinkExpress);
			dataRulesDao.updateRule(rules);
		}
		//3、保存nextPageMaxTimes规则数据
		rules = null;
		if(!noRules){
			// Null arguments are stored as given, so passing null for the page count sets an
			// existing row's value to null; parseAndSaveRules calls this method with null for both
			// later settings.
			rules = dataRulesDao.findRule(ruleVersion, "SYS_VAR_NEXTPAGEMAXTIMES", labelType);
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
			dataRulesDao.addRule(rules);
		}else{
			rules.setDefaultValue(nextPageMaxTimes);
			rules.setLabelCombination(nextPageMaxTimes);
			dataRulesDao.updateRule(rules);
		}
		//4、保存nextLinkMatchRules
		rules = null;
		if(!noRules){
			rules = dataRulesDao.findRule(ruleVersion, "SYS_VAR_NEXTLINKMATCHRULES", labelType);
		}
		// Same pattern again: insert with index Integer.MAX_VALUE when absent, otherwise overwrite
		// only the two value fields.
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
			dataRulesDao.addRule(rules);
		}else{
			rules.setDefaultValue(nextLinkMatchRules);
			rules.setLabelCombination(nextLinkMatchRules);
			dataRulesDao.updateRule(rules);
		}
		// Returns true unconditionally; the DAO results are not inspected.
		return true;
	}

	/**
	 * Copies the record's fields into a table row with the index argument fixed at 1000 (the slot
	 * where parseAndSaveRules passes its running index), fills a missing version with the site's
	 * default version, creating it if absent, and returns the id the DAO gives back.
	 */
	@Override
	public Long addRule(RuleRecord dataRules) {
		Crawler_DataRulesTable rule = new Crawler_DataRulesTable(dataRules.getId(),dataRules.getRulesVerId(),
				dataRules.getName(),dataRules.getDefaultValue(),dataRules.getIsAbsolute(),dataRules.getIsCantNull(),dataRules.getIsOffset(),
				dataRules.getStartString(),dataRules.getEndString(),dataRules.getMergeRules(),dataRules.getExcludeHtmlTags(),
				dataRules.getMustContainText(),dataRules.getCantContainText(),dataRules.getExcludeText(),dataRules.getReplaceText(),
				dataRules.getRegexFilter(),dataRules.getTextLen(),dataRules.getFunctionExpression(),dataRules.getSearchRegex(),
				dataRules.getSearchMode(),dataRules.getFilterSort(),dataRules.getValueFromLabel(),dataRules.getLabelType(),
				dataRules.getIsPublic(),dataRules.getFilterInterId(),dataRules.getFilterPluginId(),dataRules.getIsDownload(),
				dataRules.getFileSavePluginId(),dataRules.getFileSavePluginRegex(),dataRules.getIsTemp(),dataRules.getIsLoop(),
				dataRules.getIsStartPosition(),dataRules.getIsConvertEncoding(),dataRules.getConvertEncode(),dataRules.getIsRegexMustContainText(),
				dataRules.getIsRegexCantContainText(),dataRules.getIsRegexExcludeText(),dataRules.getIsRegexReplaceText(),dataRules.getIsDefaultValue(),
				dataRules.getLabelCombination(),dataRules.getFileSaveSubDir(),dataRules.getAbsoluteUrlRegex(),dataRules.getAbsoluteUrlBase(),
				dataRules.getIsDataOrigin(),dataRules.getDataOrigin(),dataRules.getJavascriptFilter(),dataRules.getIsSingleMatch(),
				dataRules.getTextComposition(),dataRules.getIsHtmlPreprocess(),dataRules.getLoopSplit(),1000,
				dataRules.getSelectExpress(),dataRules.getSelectType(),dataRules.getSelectAttr(),
				dataRules.getIsFetchUrl(),dataRules.getFetchUrlHttpRequestId(),dataRules.getFetchUrlHttpRequestParams(),dataRules.getUnique(),
				dataRules.getAutoProperty(),dataRules.getFetchUrlAutoExtract());
		//设定rulesVerId为指定站点最新版本
		if(rule.getRulesVerId() == null){
			Crawler_DataRulesVerTable ver = context.getRulesVerDao().getOrCreateDefault(dataRules.getSiteId());
			rule.setRulesVerId(ver.getId());
		}
		//调用内部服务
		return context.getDataRulesDao().addRule(rule);
	}
	
	/**
	 * Saves one rule of a site's version as the XPath picker gives it: the
	 * record carries the site (siteId), the version (rulesVerId), the
	 * expression (cronDate), its select type (cronTime), XPath or not
	 * (javaScript), the name (charset), the default value (headers),
	 * isAbsolute (channel) and the order (maxSize).
	 *
	 * @return "code" "1" when it is saved, "0" when the version has a rule of
	 *         that name
	 */
	@Override
	public Map<String,String> saveXpathRule(JobRecord rule,TransferRecord transfer){
		// The returned map holds only "code"; no rule id goes back to the caller.
		Map<String,String> rets = new HashMap<String,String>();
		Long rulesVerId = rule.getRulesVerId();
		if(rulesVerId == null){
			// A null version is resolved before the name check, so the check and the insert use
			// the same version id.
			rulesVerId = context.getRulesVerDao().getOrCreateDefault(rule.getSiteId()).getId();
		}
		// The name check passes no rule id and label type "1", so an existing label-type-1 rule of
		// that name in the version blocks the insert, and nothing is updated in that case.
		if(isNameTaken(rule.getSiteId(), rulesVerId, null, rule.getCharset(), "1")){
			rets.put("code", "0");
			return rets;
		}
		Crawler_DataRulesTable table = new Crawler_DataRulesTable();
		table.setSiteId(rule.getSiteId());
		table.setRulesVerId(rulesVerId);
		table.setName(rule.getCharset());
		table.setLabelType("1");
		// javaScript true selects "xpath" and false "csspath"; csspath rules are the ones
		// parseAndSaveRules gathers as deletion candidates for the version.
		table.setSearchMode(rule.isJavaScript() ? "xpath" : "csspath");
		table.setSelectExpress(rule.getCronDate());
		table.setSelectType(rule.getCronTime());
		table.setDefaultValue(rule.getHeaders());
		table.setIsAbsolute(rule.getChannel());
		table.setIndex(rule.getMaxSize());
		// The DAO's return value is ignored; "1" is reported once the call returns.
		context.getDataRulesDao().addRule(table);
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
		// Runs in a fixed order: create the site, set the channel, link a URL-fetch task, save the
		// start URL, save rules, save RSS or transfer, save the cron, then build the result; each
		// step after the first needs the site id it produces.
		String url = siteObj.getUrl();
		String rulesJson = siteObj.getRulesJson();
		Long cronId = siteObj.getCronId();
		String cronDate = siteObj.getCronDate();
		String cronTime = siteObj.getCronTime();
		boolean useJs = siteObj.isJavaScript();
		String charset = siteObj.getCharset();
		String headers = siteObj.getHeaders();
		String channel = siteObj.getChannel();
		//1、完成站点创建
		int start = url.indexOf("://")+3;
		int end = url.indexOf("/",start);
		if(end == -1){//地址中没有路径时取到末尾
			end = url.length();
		}
		// The dot is escaped because replaceAll takes a regex; an unescaped "." would replace
		// every character.
		String name = url.substring(start, end).replaceAll("\\.", "_");
	
		// Every site created here gets update mode 1.
		Integer updateMode = 1;
		Long urlfetchId = null;
		if(useJs){//需要JS渲染
			// When no default JS plugin id resolves, the site is created without JS, so the stored
			// JS flag and plugin link agree.
			urlfetchId = context.getUrlFetchPluginService().resolveDefaultPluginId(null);
			if(urlfetchId == null){
				useJs = false;//插件不存在时不使用JS
			}
		}
		Crawler_SiteTable site = context.getSiteService().addSite(name,url,updateMode,urlfetchId,useJs,charset,headers,
											siteObj.isAutoInterval(),siteObj.getInterval(),siteObj.getIntervalMin(),
											siteObj.getIntervalMax(),siteObj.getPin2Sidebar(),siteObj.getMaxSize());
		//完成站点其他配置
		Long siteId = site.getId();
		//设置渠道信息
		context.getSiteConfigService().setChannel(siteId, channel);
		//2、当解析器为URLFetch处理时，进行关联
		if(urlfetchId != null){
			// The plugin id resolved earlier only signals that JS is available; it is replaced by
			// the id createCrawlTask returns for this site, which is written back to the site row
			// and reported as pluginId.
			urlfetchId = context.getPluginDao().createCrawlTask(siteId);
			site.setUrlfetchPluginId(urlfetchId);
			context.getSiteService().updateSiteRecord(site);
		}
		//3、保存url：
		context.getCrawlUrlApi().saveUrl(url, siteId, null);
		//4、添加规则到站点上
		Long rulesVerId = context.getRulesVerDao().getOrCreateDefault(siteId).getId();//得到正确的最新版本ID
		Map<String,String> rets;
		// With no rules JSON the result map only gets code "1"; otherwise parseAndSaveRules
		// supplies a mutable map, and the steps below add keys to it.
		if(rulesJson == null || "".equals(rulesJson)){
			rets = new HashMap<String,String>();
			rets.put("code", "1");
		}else{
			rets = parseAndSaveRules(siteId,rulesVerId,rulesJson,cronTime);
		}
		//5、处理RSS数据与传输服务
		if(transfer.getRss() != null){//RSS数据
			// RSS data is saved whenever the transfer carries it, regardless of deployName, and
			// only if it parses to a non-empty map.
			String json = transfer.getRss();
			Map<String,String> root = new JsonUtil<Map<String,String>>(){}.fromJson(json);
			if(root != null && !root.isEmpty()){
				context.getSiteConfigService().saveRss(siteId, rulesVerId, "rss",root);
			}
		}
		// A transfer service is saved for any deployName except null, "" or "RSS"; siteId and
		// rulesVerId are set on the caller's transfer object, so the caller sees them changed
		// after return.
		if(transfer.getDeployName() != null && !"".equals(transfer.getDeployName()) && !"RSS".equals(transfer.getDeployName())){
			transfer.setSiteId(siteId);//借用字段来传入站点ID
			transfer.setRulesVerId(rulesVerId);
			context.getSiteConfigService().save(transfer);
		}
		//6、生成taskCron规则
		Long savedCronId = context.getSiteConfigService().saveCron(siteId, cronId, cronDate, cronTime);
		// cronId is reported only when saveCron returns an id.
		if(savedCronId != null){
			rets.put("cronId", String.valueOf(savedCronId));
		}
		//7、返回成功消息
		if(urlfetchId != null){
			// Unlike updateSite, pluginId is always present here, as "" when no task was linked.
			rets.put("pluginId", urlfetchId.toString());
		}else{
			rets.put("pluginId","");
		}
		rets.put("rulesVerId", String.valueOf(rulesVerId));
		rets.put("isNew", "true");
		rets.put("siteId",String.valueOf(siteId));
		rets.put("name",site.getName());
		// The name is read back from the site row, so the message shows the name that was stored.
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
		// Same overall flow as createSite but for an existing site: siteId must name a site,
		// because its row is read and its URL compared immediately.
		Long siteId = siteObj.getSiteId();
		Long rulesVerId = siteObj.getRulesVerId();
		Long pluginId = siteObj.getPluginId();
		String rulesJson = siteObj.getRulesJson();
		Long cronId = siteObj.getCronId();
		String cronDate = siteObj.getCronDate();
		String cronTime = siteObj.getCronTime();
		boolean useJs = siteObj.isJavaScript();
		String charset = siteObj.getCharset();
		String headers = siteObj.getHeaders();
		String channel = siteObj.getChannel();
		//1、更新站点数据
		SiteTableDao siteService = context.getSiteService();
		Crawler_SiteTable site = siteService.findSite(siteId);
		// siteObj's URL must be non-null. When it differs, the new URL is saved before the old one
		// is removed, so the site is not left without a start URL between the two calls.
		if(!siteObj.getUrl().equals(site.getUrl())){//URL地址发生变化，需要将新地址放入表中
			//先保存新地址，然后再更新旧的地址
			CrawlUrlApi crawlUrlApi = context.getCrawlUrlApi();
			crawlUrlApi.saveUrl(siteObj.getUrl(), siteId, null);
			//更新旧地址
			crawlUrlApi.removeUrl(siteId, site.getUrl());
		}
		//设置渠道信息
		context.getSiteConfigService().setChannel(siteId, channel);
		//更新站点配置
		Long urlfetchId = siteService.updateFetchSettings(site,siteObj.getUrl(),useJs,pluginId,charset,headers,
				siteObj.isAutoInterval(),siteObj.getInterval(),siteObj.getIntervalMin(),
				siteObj.getIntervalMax(),siteObj.getMaxSize());
		//2、完成规则的新增与更新
		if(rulesVerId == null){
			// A null version is resolved after the site update, falling back to the site's default
			// version and creating it if missing.
			Crawler_DataRulesVerTable ver = context.getRulesVerDao().getOrCreateDefault(siteId);
			rulesVerId = ver.getId();//得到正确的最新版本ID
		}
		Map<String,String> retsMap;
		if(rulesJson == null || "".equals(rulesJson)){
			retsMap = new HashMap<String,String>();
			retsMap.put("code", "1");
		}else{
			retsMap = parseAndSaveRules(siteId, rulesVerId, rulesJson, cronTime);
		}
		
		//3、处理传输类型(RSS类型保存RSS数据，其他类型保存传输服务)
		if(transfer.getDeployName() != null && !"".equals(transfer.getDeployName())){
			// Unlike createSite, RSS data is saved only when deployName is "RSS"; deployName "RSS"
			// with null rss data saves nothing, and any other non-empty name saves the transfer
			// service.
			if("RSS".equals(transfer.getDeployName()) && transfer.getRss() != null){
				String json = transfer.getRss();
				Map<String,String> root = new JsonUtil<Map<String,String>>(){}.fromJson(json);
				if(root != null && !root.isEmpty()){
					context.getSiteConfigService().saveRss(siteId, rulesVerId, "rss",root);
				}
			}else{
				transfer.setSiteId(siteId);//借用字段来传入站点ID
				transfer.setRulesVerId(rulesVerId);
				context.getSiteConfigService().save(transfer);
			}
		}
		//4、生成taskCron规则
		Long id = context.getSiteConfigService().saveCron(siteId, cronId, cronDate, cronTime);
		// saveCron is called on every update, even when no cron field changed, and its id is
		// echoed back when non-null.
		if(id != null){
			retsMap.put("cronId", String.valueOf(id));
		}
		//5、返回成功消息
		if(urlfetchId != null){
			// pluginId is added only when updateFetchSettings returns one; otherwise the key is
			// absent, and unlike createSite no siteId or name keys are added.
			retsMap.put("pluginId", String.valueOf(urlfetchId));
		}
		retsMap.put("rulesVerId", String.valueOf(rulesVerId));
		retsMap.put("isNew", "false");
		retsMap.put("msg","success.");
		return retsMap;
	}

	/**
	 * Upserts the csspath rules described by the JSON list into one version and deletes that
	 * version's csspath rules the list no longer matches; each list element is a map of string
	 * fields.
	 */
	private Map<String,String> parseAndSaveRules(Long siteId, Long rulesVerId, String rulesJson, String cronTime) {
		Map<String,String> retsMap = new HashMap<String,String>();
		List<Map<String,String>> rules = new JsonUtil<List<Map<String,String>>>(){}.fromJson(rulesJson);//规则的所有字段
		DataRulesDao dataRulesDao = context.getDataRulesDao();
		Map<Long,Long> deleteIds = new HashMap<Long,Long>();//保存需要删除的规则
		// deleteIds starts with every csspath rule already in the version; each rule matched and
		// updated below is removed from it, and whatever remains is deleted at the end. Rules with
		// other search modes, such as the label-mode next-link rules, are not collected here.
		List<Crawler_DataRulesTable> ruleList = dataRulesDao.findBySearchMode(rulesVerId, "csspath");
		if(ruleList != null){
			for(Crawler_DataRulesTable r : ruleList){
				deleteIds.put(r.getId(),r.getId());
			}
		}
		String id,name,searchValue,type,selectAttr,labelType,isCantNull,isTemp,isFetchUrl,absoluteUrlRegex,isRegexExcludeText,filterRegex,excludeHtmlTags,isDataOrigin,dataOrigin,valueFromLabel,value;
		// A single RuleRecord is reused for every element: shared fields are set once here and
		// per-rule fields are overwritten on each pass, so any field never set below keeps its
		// initial value for all rules.
		RuleRecord dr = new RuleRecord();
		dr.setSiteId(siteId);//这里指定一些公共规则属性
		dr.setRulesVerId(rulesVerId);
		dr.setSearchMode("csspath");//规则解析方法
		// Running order index, incremented before each element: with no "index" fields the rules
		// get 1001, 1002 and so on; a rule that gives index "5" sets it to 5, and the next rule
		// without an index gets 6.
		int index = 1000;
		//遍历规则列表
		String ruleIndex;
		boolean fetchUrlAutoExtract;
		boolean unique;
		for(Map<String, String> ruleFields : rules){
			index++;
			//规则索引
			ruleIndex = ruleFields.get("index");
			if(ruleIndex != null && !"".equals(ruleIndex)){
				// A non-numeric index throws NumberFormatException and stops the save after
				// earlier elements have already been passed to the DAO.
				index = Integer.parseInt(ruleIndex);
			}
			//规则ID
			id = ruleFields.get("id");
			//规则名称
			name = ruleFields.get("name");
			//规则表达式
			searchValue = ruleFields.get("selectExpress");
			//提取类型
			type = ruleFields.get("selectType");
			//属性名
			selectAttr = ruleFields.get("selectAttr");
			//规则类型
			labelType = ruleFields.get("labelType");//规则类别
			//是否抓取URL
			isFetchUrl = ruleFields.get("isFetchUrl");
			//是否自动抽取下级URL
			value = ruleFields.get("fetchUrlAutoExtract");
			//绝对地址正则
			absoluteUrlRegex = ruleFields.get("absoluteUrlRegex");
			//是否进行正则去除文本
			isRegexExcludeText = ruleFields.get("isRegexExcludeText");
			//正则去除文本
			filterRegex = ruleFields.get("excludeText");
			//数据来源标识
			isDataOrigin = ruleFields.get("isDataOrigin");
			//数据来源
			dataOrigin = ruleFields.get("dataOrigin");
			valueFromLabel = ruleFields.get("valueFromLabel");
			// fetchUrlAutoExtract defaults to false and unique to true when the field is absent or
			// empty; Boolean.parseBoolean counts only "true", in any case, as true, so "yes" or
			// "1" give false.
			fetchUrlAutoExtract = false;
			if(value != null && !"".equals(value)){
				fetchUrlAutoExtract = Boolean.parseBoolean(value);
			}
			//是否进行唯一抓取
			value = ruleFields.get("unique");
			unique = true;
			if(value != null && !"".equals(value)){
				unique = Boolean.parseBoolean(value);
			}
			//规则标签，标签不可为空
			if(labelType == null || "".equals(labelType.trim())){
				labelType = "1";
			}
			//转换判读是否为绝对路径
			dr.setIsAbsolute(ruleFields.get("isAbsolute"));
			dr.setAbsoluteUrlRegex(absoluteUrlRegex);
			// An href or src attribute, in any case, forces isAbsolute to "true", overriding the
			// isAbsolute field from the JSON.
			if(selectAttr != null && ("href".equalsIgnoreCase(selectAttr) || "src".equalsIgnoreCase(selectAttr))){
				dr.setIsAbsolute("true");//自动设置为绝对路径
			}
			isCantNull = ruleFields.get("isCantNull");
			isTemp = ruleFields.get("isTemp");
			excludeHtmlTags = ruleFields.get("excludeHtmlTags");
			// excludeHtmlTags and excludeText arrive as JSON-encoded string arrays inside the
			// string map, for example ["script","style"], and are decoded to String[]; empty
			// values stay null.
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
			// isStartPosition is reset to null for every rule.
			dr.setIsStartPosition(null);
			//保存数据
			dr.setName(name);//规则名称
			dr.setSelectExpress(searchValue);//规则表达式
			dr.setSelectType(type);//提取类型
			dr.setLabelType(labelType);//规则标签
			dr.setSelectAttr(selectAttr);//属性名
			dr.setIsCantNull(isCantNull);
			dr.setIsTemp(isTemp);
			dr.setExcludeHtmlTags(exHtmlTag);//过滤HTML标签
			dr.setUnique(unique);//是否唯一
			dr.setIsFetchUrl(isFetchUrl);
			dr.setFetchUrlAutoExtract(fetchUrlAutoExtract);//是否自动抽取下级URL
			dr.setIsRegexExcludeText(isRegexExcludeText);
			dr.setExcludeText(fExpArr);//正则去除文本
			dr.setIsDataOrigin(isDataOrigin);
			dr.setDataOrigin(dataOrigin);
			dr.setValueFromLabel(valueFromLabel);
			//保存规则
			Crawler_DataRulesTable currentRule = null;
			//先按ID查询
			if(id != null){
				// A present id must be numeric, otherwise Long.valueOf throws; an id that finds no
				// row falls through to the name lookup.
				currentRule = dataRulesDao.getRule(Long.valueOf(id));
			}
			//再按名称查询
			if(currentRule == null){
				// The name lookup uses the same version, name and label type key as saveRules, so
				// a rule saved there is updated rather than duplicated.
				currentRule = dataRulesDao.findRule(rulesVerId, name, labelType);
			}
			//更新规则数据
			if(currentRule != null){
				// Only the fields the JSON describes are copied onto the stored row; the existing
				// rule's other columns keep their stored values.
				currentRule.setName(name);
				currentRule.setRulesVerId(dr.getRulesVerId());
				currentRule.setSelectExpress(dr.getSelectExpress());
				currentRule.setSelectType(dr.getSelectType());
				currentRule.setSearchMode(dr.getSearchMode());
				currentRule.setSelectAttr(dr.getSelectAttr());
				currentRule.setIsCantNull(dr.getIsCantNull());
				currentRule.setIsTemp(dr.getIsTemp());
				currentRule.setUnique(dr.getUnique());
				currentRule.setAbsoluteUrlRegex(dr.getAbsoluteUrlRegex());
				currentRule.setIsAbsolute(dr.getIsAbsolute());
				currentRule.setIsFetchUrl(dr.getIsFetchUrl());
				currentRule.setFetchUrlAutoExtract(dr.getFetchUrlAutoExtract());
				currentRule.setIsRegexExcludeText(dr.getIsRegexExcludeText());
				currentRule.setExcludeText(dr.getExcludeText());
				currentRule.setIsDataOrigin(isDataOrigin);
				currentRule.setDataOrigin(dataOrigin);
				currentRule.setValueFromLabel(valueFromLabel);
				// The index always comes from the running counter, so reordering the list also
				// reorders existing rules.
				currentRule.setIndex(index);
			}else{
				//保存新副本
				currentRule = new Crawler_DataRulesTable(dr.getId(),dr.getRulesVerId(),
						dr.getName(),dr.getDefaultValue(),dr.getIsAbsolute(),dr.getIsCantNull(),dr.getIsOffset(),
						dr.getStartString(),dr.getEndString(),dr.getMergeRules(),dr.getExcludeHtmlTags(),
						dr.getMustContainText(),dr.getCantContainText(),dr.getExcludeText(),dr.getReplaceText(),
						dr.getRegexFilter(),dr.getTextLen(),dr.getFunctionExpression(),dr.getSearchRegex(),
						dr.getSearchMode(),dr.getFilterSort(),dr.getValueFromLabel(),dr.getLabelType(),
						dr.getIsPublic(),dr.getFilterInterId(),dr.getFilterPluginId(),dr.getIsDownload(),
						dr.getFileSavePluginId(),dr.getFileSavePluginRegex(),dr.getIsTemp(),dr.getIsLoop(),
						dr.getIsStartPosition(),dr.getIsConvertEncoding(),dr.getConvertEncode(),dr.getIsRegexMustContainText(),
						dr.getIsRegexCantContainText(),dr.getIsRegexExcludeText(),dr.getIsRegexReplaceText(),dr.getIsDefaultValue(),
						dr.getLabelCombination(),dr.getFileSaveSubDir(),dr.getAbsoluteUrlRegex(),dr.getAbsoluteUrlBase(),
						dr.getIsDataOrigin(),dr.getDataOrigin(),dr.getJavascriptFilter(),dr.getIsSingleMatch(),
						dr.getTextComposition(),dr.getIsHtmlPreprocess(),dr.getLoopSplit(),index,
						dr.getSelectExpress(),dr.getSelectType(),dr.getSelectAttr(),
						dr.getIsFetchUrl(),dr.getFetchUrlHttpRequestId(),dr.getFetchUrlHttpRequestParams(),dr.getUnique(),
						dr.getAutoProperty(),dr.getFetchUrlAutoExtract());
			}
			//调用内部服务
			if(currentRule.getId() == null){
				// A row with an id is removed from the delete list before the update; if it stayed
				// there, the cleanup below would delete a rule that is still in use.
				dataRulesDao.addRule(currentRule);
			}else{
				//已经存在，从删除列表中移除，否则会删除相关的规则
				deleteIds.remove(currentRule.getId());
				//更新规则
				dataRulesDao.updateRule(currentRule);
			}
			
			//为属性规则更新下一链接提取规则
			if(labelType != null && "2".equals(labelType)){
				// Each property rule ("2") rewrites SYS_VAR_NEXTLINKEXPRESS to "${name}" and sets
				// the page-count and link-match values to null, so the last property rule in the
				// list wins: with "author" then "page" the expression ends as "${page}".
				saveNextLinkSettings(siteId,rulesVerId,"${"+name+"}",null,null);
			}
		}
		
		// 清除删除的规则
		if(deleteIds.size() > 0){
			// The keys are copied into a sized array; deletion runs once after all upserts, so a
			// rule updated anywhere in the list is kept.
			Long[] ids = new Long[deleteIds.size()];
			dataRulesDao.deleteRules(siteId, rulesVerId, deleteIds.keySet().toArray(ids));
		}
		
		// Always reports code "1"; failures surface only as exceptions.
		retsMap.put("code", "1");
		retsMap.put("msg", "success.");
		return retsMap;
	}

	@Override
	public boolean updateRule(RuleRecord dataRules) {
		// The stored rule is read only to carry over its index, so an update through this path
		// never changes a rule's position; the id must name an existing rule because its index is
		// read.
		DataRulesDao dataRulesDao = context.getDataRulesDao();
		Crawler_DataRulesTable oldRule = dataRulesDao.getRule(dataRules.getId());
		Crawler_DataRulesTable newRule = new Crawler_DataRulesTable(dataRules.getId(),dataRules.getRulesVerId(),
				dataRules.getName(),dataRules.getDefaultValue(),dataRules.getIsAbsolute(),dataRules.getIsCantNull(),dataRules.getIsOffset(),
				dataRules.getStartString(),dataRules.getEndString(),dataRules.getMergeRules(),dataRules.getExcludeHtmlTags(),
				dataRules.getMustContainText(),dataRules.getCantContainText(),dataRules.getExcludeText(),dataRules.getReplaceText(),
				dataRules.getRegexFilter(),dataRules.getTextLen(),dataRules.getFunctionExpression(),dataRules.getSearchRegex(),
				dataRules.getSearchMode(),dataRules.getFilterSort(),dataRules.getValueFromLabel(),dataRules.getLabelType(),
				dataRules.getIsPublic(),dataRules.getFilterInterId(),dataRules.getFilterPluginId(),dataRules.getIsDownload(),
				dataRules.getFileSavePluginId(),dataRules.getFileSavePluginRegex(),dataRules.getIsTemp(),dataRules.getIsLoop(),
				dataRules.getIsStartPosition(),dataRules.getIsConvertEncoding(),dataRules.getConvertEncode(),dataRules.getIsRegexMustContainText(),
				dataRules.getIsRegexCantContainText(),dataRules.getIsRegexExcludeText(),dataRules.getIsRegexReplaceText(),dataRules.getIsDefaultValue(),
				dataRules.getLabelCombination(),dataRules.getFileSaveSubDir(),dataRules.getAbsoluteUrlRegex(),dataRules.getAbsoluteUrlBase(),
				dataRules.getIsDataOrigin(),dataRules.getDataOrigin(),dataRules.getJavascriptFilter(),dataRules.getIsSingleMatch(),
				dataRules.getTextComposition(),dataRules.getIsHtmlPreprocess(),dataRules.getLoopSplit(),oldRule.getIndex(),
				dataRules.getSelectExpress(),dataRules.getSelectType(),dataRules.getSelectAttr(),
				dataRules.getIsFetchUrl(),dataRules.getFetchUrlHttpRequestId(),dataRules.getFetchUrlHttpRequestParams(),dataRules.getUnique(),
				dataRules.getAutoProperty(),dataRules.getFetchUrlAutoExtract());
		return dataRulesDao.updateRule(newRule);//修改
	}

	@Override
	public boolean deleteRules(Long siteId, Long rulesVer, Long[] ids) {
		// Delegates directly; the ids are not checked against the site or version here.
		return context.getDataRulesDao().deleteRules(siteId, rulesVer, ids);
	}
	
	/**
	 * 保存的规则进行提交测试
	 */
	@Override
	public String testRulesJson(Long siteId,Long version,String url, String content,Long[] ids) {
		// Returns null when the crawl throws IOException, after logging; other exceptions
		// propagate.
		String json = null;
		try{
			// Only the data list, spider, cookies, next URL and the three timings are kept in the
			// JSON; the message, content and totals of the response are dropped.
			CrawlResponse ret = context.getTestRunner().crawlUrls(siteId, version, url, content, ids);
			//只返回相关字段的信息
			CrawlResult result = new CrawlResult(ret.getDataList(),ret.getSpider(),ret.getCookies(),ret.getNextUrl(),
										ret.getFetchTime(),ret.getParseTime(),ret.getTotalTime());
			json = JsonUtil.toJson(result);
		} catch (IOException e) {
			ExceptionLogger.log(e);
		}
		return json;
	}

	@Override
	public String getTestSummary(Long siteId,Long version,String url, String content,Long[] ids) {
		// runCrawlTest replaces the content with a formatted report, so the size below measures
		// that report in characters, not the fetched page.
		CrawlResponse response = runCrawlTest(siteId,version,url, content,ids);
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
		// The size line appears only when records were found; 2560 characters print as "2.5KB"
		// with the #,##0.### pattern.
		if(response.getTotal() > 0){
			text = text + "Content-Length：" + f.format(size / 1024.0) + "KB\r\n";
		}
		// The timing line is built from the message bundle with the fetch, parse and total times,
		// and the report follows it.
		text = text + Messages.get("test.crawl.time",fetch,parse,total)+"\r\n";
		text = text+response.getContent();
		return text;
	}
	
	/**
	 * Runs a rule test and rewrites the response content as a text report: spider and cookie lines
	 * when present, the next URL or a no-match message, any message, then either the numbered
	 * records with page summaries or, without records, the raw content. On IOException it returns
	 * a new response whose content is the exception text.
	 */
	public CrawlResponse runCrawlTest(Long siteId,Long version,String url,String content,Long[] ids) {
		CrawlResponse response = null;
		try {
			response = context.getTestRunner().crawlUrls(siteId, version, url, content, ids);
			//处理显示的统计信息
			StringBuffer sb = new StringBuffer();
			if(response.getSpider() != null){
				sb.append("Spider: " + response.getSpider());
				sb.append("\r\n");
			}
			if(response.getCookies() != null){
				sb.append("Cookie: " + response.getCookies());
				sb.append("\r\n");
			}
			// 下一页链接地址
			String nextUrl = response.getNextUrl() == null ? Messages
					.get("crawlRules.test.next.url.notMatch") : response
					.getNextUrl();
			sb.append(Messages.get("crawlRules.test.next.url", nextUrl));
			sb.append("\r\n");
			// 显示提示信息
			if (response.getMessage() != null) {
				sb.append("\r\n");
				sb.append(response.getMessage());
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
				sb.append(Messages.get("crawl.html.test.total", total));
				sb
						.append("\r\n----------------------------------------------------------------------\r\n");
				for (List<DataBean> item : list) {
					sb.append(num + ".\r\n");// 记录计数
					num++;
					for (DataBean bean : item) {
						String value = bean.getValue();
							if (value != null) {
								// A <br> in a value becomes a line break, and a null value prints
								// as empty.
								value = value.replaceAll("<br>", "\r\n");
							} else {
								value = "";
							}
						sb.append("Data:[" + bean.getName() + ">" + value + "]\r\n");
					}
					sb
							.append("----------------------------------------------------------------------\r\n");
					val++;
					
					// After each full page a summary is printed and the counter resets: with
					// pageSize 3 and 7 records, summaries follow records 3 and 6, and the last
					// record forms page 3 below. A pageSize of 0 skips this check, which also
					// avoids a modulo by zero.
					if (pageSize != 0 && val % pageSize == 0) {
						pagesSize++;
						val = 0;
						sb.append(Messages.get("crawl.html.test.result1",
								pagesSize, pageSize));
						sb.append("\r\n");
					}
				}

				// Leftover records form a final page; with pageSize 0 all records end up here as
				// one page and the result2 message is used.
				if (val != 0) {
					pagesSize++;
					if (pageSize == 0) {
						sb.append(Messages.get("crawl.html.test.result2",
								pagesSize));
						sb.append("\r\n");
					} else {
						sb.append(Messages.get("crawl.html.test.result1",
								pagesSize, pageSize));
						sb.append("\r\n");
					}
				}

				// The timeout note is printed only when there are records.
				if (response.isTimeout()) {
					sb.append(Messages.get("crawl.html.test.timeout"));
					sb.append("\r\n");
				}
			}else{//没有数据列表时，直接输出内容
				// Without records the response's own content is shown; StringBuffer appends the
				// text "null" for a null content.
				sb.append(response.getContent());
				sb.append("\r\n");
			}

			// Replaces the content in place; the data list and timings on the response are kept.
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
		// This empty response is kept when the gateway throws, so the exception text becomes the
		// shown content.
		CrawlResponse response = new CrawlResponse();
		Crawler_SiteTable site = context.getSiteService().findSite(siteId);
		if(site == null){
			return Messages.get("site.not.found");
		}
		// The request form is built from the site, version and rule ids and sent to the gateway as
		// JSON together with the URL.
		CrawlRequest2 crawlRequest = context.getRequestBuilder().createCrawlDataForm(site,rulesVerId,ruleIds);
		try{
			//执行运算任务
			RecordGateway gateway = context.getGatewayFactory().getGateway(null);
			response = gateway.lookup(JsonUtil.toJson(crawlRequest),url);
			if(response == null){//the page was not found, or no URL was given
				return Messages.get("crawl.url.exception", url);
			}
		} catch (Exception e) {
			response.setContent(e.toString());
			ExceptionLogger.log(e);
		}
		
		// The size line uses the content length in characters and is printed only when records
		// were found; timings, content and the next URL follow.
		int size = response.getContent().length();
		long fetch = response.getFetchTime();
		long parse = response.getParseTime();
		long total = response.getTotalTime();
		/**
		 * 抽取出来的下一链接地址和结果内容
		 */
		//处理显示的统计信息
		NumberFormat f = new DecimalFormat("#,##0.###");
		String nextUrl = response.getNextUrl()==null?Messages.get("crawlRules.test.next.url.notMatch"):response.getNextUrl();
		String text = "";
		if(response.getTotal() > 0){
			text = text + "Content-Length：" + f.format(size / 1024.0) + "KB\r\n";
		}
		text = text + Messages.get("test.crawl.time",fetch,parse,total)+"\r\n";
		text = text+response.getContent()+"\r\n";
		text = text+Messages.get("crawlRules.test.next.url", nextUrl);
		return text;
	}
	
	/**
	 * 未实现的操作，只记录日志
 	 * @param siteId 无用参数
	 * @param ruleVersion 无用参数
	 * @param url 无用参数
	 * @return null
	 */
	@Override
	public String unsupportedOperation(Long siteId, Long ruleVersion,String url) {
		LogUtil.warn("not implements.");
		return null;
	}
	
	//在线控制台相关的方法
	public CrawlResponse fetchUrl(Long siteId,String url,boolean enabledJS){
		// The URL is set first, so a fetch that throws still returns a response naming it.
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
			// With enabledJS the default JS plugin's script is attached; if no plugin id resolves,
			// the fetch falls back to plain mode without any notice.
			if(enabledJS){
				Long pluginId = context.getUrlFetchPluginService().resolveDefaultPluginId(null);
				if(pluginId != null){
					js = context.getPluginDao().getPluginScript(pluginId);
					rules.setPluginScript(js);
				}
			}
		}else{//当采用此站点解析时，处理站点解析的情况
			Crawler_SiteTable site = context.getSiteService().findSite(siteId);
			if(site == null){
				response.setContent(Messages.get("site.not.found"));
				return response;
			}
			// A site fetch uses the site's default crawl data and its stored cookies; -1 is passed
			// to loadCookies as given.
			rules = context.getRequestBuilder().getDefaultCrawlData(site);
			cookies = context.getCookieService().loadCookies(siteId, -1);
		}
		
		//基础session信息
		session = rules.getSession();
		// When the request has no session, the method and user agent come from the global config,
		// so a bare fetch still sends both.
		if(session == null){
			session = new SessionState();
			session.setMethod(context.getConfig().getDefaultMethod());
			session.setUserAgent(context.getConfig().getDefaultAgent());
			rules.setSession(session);
		}
		// Cookies are set only for site fetches that have stored cookies, replacing the session's
		// cookie list.
		if(cookies != null && !cookies.isEmpty()){
			rules.getSession().setCookies(cookies);
		}
		//向服务器发送请求
		RecordGateway gateway = context.getGatewayFactory().getGateway(null);
		try{
			//执行运算任务
			response = gateway.search(JsonUtil.toJson(rules),url);
		} catch (Exception e) {
			String eStr = e.getMessage();//消息为空时使用异常描述
			if(eStr == null || "".equals(eStr)){
				eStr = e.toString();
			}
			// On failure the response keeps the URL and gets the error text as its content.
			response.setContent("Fetch URL '"+url+"' exception, log:"+eStr);
			ExceptionLogger.log(e);
		}finally{//无论成功与否都记录网关的最后错误信息
			String lastError = gateway.getLastError();
			response.setError(lastError);
		}
		return response;
	}

	/**
	 * Delegates to the rules DAO; saveXpathRule calls this with a null rule id and label type "1".
	 */
	@Override
	public boolean isNameTaken(Long siteId, Long rulesVer, Long ruleId,String name, String labelType) {
		return context.getDataRulesDao().isNameTaken(siteId, rulesVer, ruleId, name, labelType);
	}

	@Override
	public String fetchPageContent(Long siteId, String url,String extractNames) {
		// Unlike the other test paths, a missing site is an exception here rather than a message.
		Crawler_SiteTable site = context.getSiteService().findSite(siteId);
		if(site == null){
			throw new ServiceException(Messages.get("site.not.found"));
		}
		//1、处理基础配置数据
		String method = null;
		List<HttpCookieBo> cookies = null;
		String userAgent = null;
		String proxy = null;
		Map<String,String> headers = null;
		// Method, cookies, user agent, proxy and headers come only from the site's HTTP request
		// session; without one they stay null.
		if(site.getHttpRequestId() != null){
			HttpRequestService httpRequestService = context.getHttpRequestService();
			SessionState session = httpRequestService.getRequestInfo(site.getHttpRequestId());
			if(session != null){
				method = session.getMethod();
				cookies = session.getCookies();
				userAgent = session.getUserAgent();
				proxy = session.getAgent();
				headers = session.getHeaders();
			}
		}
		CrawlResponse response;
		//2、处理Js加载的数据
		Map<String,String> parameter = new HashMap<String,String>();
		// extractNames is passed as the JS filter list in exclude mode; both timeouts are 5000,
		// given as strings.
		parameter.put("js.filter.regexs", extractNames);//自定义提取的JS属性名称
		parameter.put("js.filter.type", "exclude");//默认为排除模式
		parameter.put("timeout.javascript", "5000");//JS加载超时
		parameter.put("timeout.connection", "5000");//HTTP连接与读取超时
		//3、加载到URL抓取插件处理
		UrlFetchPlugin fetchPlugin = new UrlFetchPluginService();
		Map<String,String> ret = null;
		try {
			UrlFetchPluginBo bo = new UrlFetchPluginBo(parameter,headers,url,method,cookies,userAgent,proxy);
			ret = fetchPlugin.execute(bo);
			// The fetched content is then run through runCrawlTest with a null version and null
			// ids, so the returned content is the test report, not the raw page.
			response = runCrawlTest(siteId,null,url,ret.get("content"),null);
		} catch (IOException e) {
			//网络IO错误提示
			ret = new HashMap<String,String>();
			response = new CrawlResponse();
			// On IOException the result map holds only content, set to the exception text.
			response.setContent(e.toString());
			ExceptionLogger.log(e);
		}
		//4、包装返回的内容
		ret.put("content", response.getContent());
		// Other entries the plugin returned stay in the JSON; only content is replaced by the
		// report.
		return JsonUtil.toJson(ret);
	}

	/**
	 * Returns the CrawlResponse from runCrawlTest typed as Object.
	 */
	@Override
	public Object fetchRuleTestAsObject(Long siteId, Long version, String url,String content, Long[] ids) {
		return runCrawlTest(siteId, version, url, content, ids);
	}

	/**
	 * Returns the CrawlResponse from fetchUrl typed as Object.
	 */
	@Override
	public Object fetchUrlAsObject(Long siteId, String url, boolean enabledJS) {
		return fetchUrl(siteId, url, enabledJS);
	}

	
}
