package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;

import java.util.Date;

import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A data extraction rule of a rules version.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_DataRulesTable implements KeyedEntity {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * Ties the rule to its rules version; all rules of one version share this id.
	 */
	@Persistent
	private Long rulesVerId;

	@Persistent
	private String name;

	/**
	 * Columns declared VARCHAR 3000 take at most 3000 characters, and nothing here shortens longer
	 * text.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String defaultValue;

	/**
	 * The is* flags are kept as text, not Boolean; this class neither checks nor converts their
	 * values.
	 */
	@Persistent
	private String isAbsolute;

	@Persistent
	private String isCantNull;

	@Persistent
	private String isOffset;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String startString;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String endString;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String mergeRules;

	/**
	 * The String[] fields are each serialized into one column and left out of the default fetch
	 * group. Loading the rule does not load them; each is fetched on first access while the object
	 * is managed.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] excludeHtmlTags;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] mustContainText;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] cantContainText;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] excludeText;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] replaceText;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String regexFilter;

	/**
	 * Text as well, not a number; nothing here parses it.
	 */
	@Persistent
	private String textLen;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String functionExpression;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String searchRegex;

	@Persistent
	private String searchMode;

	@Persistent
	private String filterSort;

	@Persistent
	private String valueFromLabel;

	@Persistent
	private String labelType;

	@Persistent
	private String isPublic;

	/**
	 * The ids of other records are kept as plain numbers with no declared relation. Removing the
	 * record one points at leaves this value as it is.
	 */
	@Persistent
	private Long filterInterId;

	@Persistent
	private Long filterPluginId;

	@Persistent
	private String isDownload;

	@Persistent
	private Long fileSavePluginId;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String fileSavePluginRegex;

	@Persistent
	private String isTemp;

	@Persistent
	private String isLoop;

	@Persistent
	private String isStartPosition;

	@Persistent
	private String isConvertEncoding;

	/**
	 * Serialized and fetched lazily like the other String[] fields.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] convertEncode;

	@Persistent
	private String isRegexMustContainText;

	@Persistent
	private String isRegexCantContainText;

	@Persistent
	private String isRegexExcludeText;

	@Persistent
	private String isRegexReplaceText;

	@Persistent
	private String isDefaultValue;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String labelCombination;

	@Persistent
	private String fileSaveSubDir;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String absoluteUrlRegex;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String absoluteUrlBase;

	@Persistent
	private String isDataOrigin;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String dataOrigin;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String javascriptFilter;

	@Persistent
	private String isSingleMatch;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String textComposition;

	@Persistent
	private String isHtmlPreprocess;

	@Persistent
	private String loopSplit;

	/**
	 * INDEX_ keeps the column name clear of the SQL keyword INDEX, while the Java name stays
	 * index.
	 */
	@Persistent
	@Column(name = "INDEX_")
	private Integer index;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String selectExpress;

	@Persistent
	private String selectType;

	@Persistent
	private String selectAttr;

	@Persistent
	private String isFetchUrl;

	@Persistent
	private Long fetchUrlHttpRequestId;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String fetchUrlHttpRequestParams;

	/**
	 * UNIQUE_ does the same for the keyword UNIQUE. Unlike the text flags this field is a Boolean
	 * and may be null, so unboxing an unset value throws NullPointerException.
	 */
	@Persistent
	@Column(name = "UNIQUE_")
	private Boolean unique;

	@Persistent
	private Integer autoProperty;

	/**
	 * A Boolean that may be null, like unique.
	 */
	@Persistent
	private Boolean fetchUrlAutoExtract;

	/**
	 * The long constructor does not set this; call setSiteId after building the rule.
	 */
	@Persistent
	private Long siteId;

	/**
	 * The constructor leaves this out too, so it stays null unless setCreateDate is called.
	 */
	@Persistent
	private Date createDate;

	/**
	 * Leaves every field null, as for a rule filled in through setters.
	 */
	public Crawler_DataRulesTable() {
	}

	/**
	 * Fills every rule column but siteId and createDate; CrawlRulesServiceImpl builds rules from an
	 * RuleRecord with it (addRule, parseAndSaveRules, updateRule).
	 */
	public Crawler_DataRulesTable(Long id, Long rulesVerId, String name, String defaultValue, String isAbsolute,
			String isCantNull, String isOffset, String startString, String endString, String mergeRules,
			String[] excludeHtmlTags, String[] mustContainText, String[] cantContainText, String[] excludeText,
			String[] replaceText, String regexFilter, String textLen, String functionExpression, String searchRegex,
			String searchMode, String filterSort, String valueFromLabel, String labelType, String isPublic,
			Long filterInterId, Long filterPluginId, String isDownload, Long fileSavePluginId,
			String fileSavePluginRegex, String isTemp, String isLoop, String isStartPosition,
			String isConvertEncoding, String[] convertEncode, String isRegexMustContainText,
			String isRegexCantContainText, String isRegexExcludeText, String isRegexReplaceText,
			String isDefaultValue, String labelCombination, String fileSaveSubDir, String absoluteUrlRegex,
			String absoluteUrlBase, String isDataOrigin, String dataOrigin, String javascriptFilter,
			String isSingleMatch, String textComposition, String isHtmlPreprocess, String loopSplit, Integer index,
			String selectExpress, String selectType, String selectAttr, String isFetchUrl, Long fetchUrlHttpRequestId,
			String fetchUrlHttpRequestParams, Boolean unique, Integer autoProperty, Boolean fetchUrlAutoExtract) {
		// Strings and arrays are stored as given, not copied, so the caller's arrays become the
		// rule's own.
		this.id = id;
		this.rulesVerId = rulesVerId;
		this.name = name;
		this.defaultValue = defaultValue;
		this.isAbsolute = isAbsolute;
		this.isCantNull = isCantNull;
		this.isOffset = isOffset;
		this.startString = startString;
		this.endString = endString;
		this.mergeRules = mergeRules;
		this.excludeHtmlTags = excludeHtmlTags;
		this.mustContainText = mustContainText;
		this.cantContainText = cantContainText;
		this.excludeText = excludeText;
		this.replaceText = replaceText;
		this.regexFilter = regexFilter;
		this.textLen = textLen;
		this.functionExpression = functionExpression;
		this.searchRegex = searchRegex;
		this.searchMode = searchMode;
		this.filterSort = filterSort;
		this.valueFromLabel = valueFromLabel;
		this.labelType = labelType;
		this.isPublic = isPublic;
		this.filterInterId = filterInterId;
		this.filterPluginId = filterPluginId;
		this.isDownload = isDownload;
		this.fileSavePluginId = fileSavePluginId;
		this.fileSavePluginRegex = fileSavePluginRegex;
		this.isTemp = isTemp;
		this.isLoop = isLoop;
		this.isStartPosition = isStartPosition;
		this.isConvertEncoding = isConvertEncoding;
		this.convertEncode = convertEncode;
		this.isRegexMustContainText = isRegexMustContainText;
		this.isRegexCantContainText = isRegexCantContainText;
		this.isRegexExcludeText = isRegexExcludeText;
		this.isRegexReplaceText = isRegexReplaceText;
		this.isDefaultValue = isDefaultValue;
		this.labelCombination = labelCombination;
		this.fileSaveSubDir = fileSaveSubDir;
		this.absoluteUrlRegex = absoluteUrlRegex;
		this.absoluteUrlBase = absoluteUrlBase;
		this.isDataOrigin = isDataOrigin;
		this.dataOrigin = dataOrigin;
		this.javascriptFilter = javascriptFilter;
		this.isSingleMatch = isSingleMatch;
		this.textComposition = textComposition;
		this.isHtmlPreprocess = isHtmlPreprocess;
		this.loopSplit = loopSplit;
		this.index = index;
		this.selectExpress = selectExpress;
		this.selectType = selectType;
		this.selectAttr = selectAttr;
		this.isFetchUrl = isFetchUrl;
		this.fetchUrlHttpRequestId = fetchUrlHttpRequestId;
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
		this.unique = unique;
		this.autoProperty = autoProperty;
		this.fetchUrlAutoExtract = fetchUrlAutoExtract;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getIsAbsolute() {
		return isAbsolute;
	}

	public void setIsAbsolute(String isAbsolute) {
		this.isAbsolute = isAbsolute;
	}

	public String getIsCantNull() {
		return isCantNull;
	}

	public void setIsCantNull(String isCantNull) {
		this.isCantNull = isCantNull;
	}

	public String getIsOffset() {
		return isOffset;
	}

	public void setIsOffset(String isOffset) {
		this.isOffset = isOffset;
	}

	public String getStartString() {
		return startString;
	}

	public void setStartString(String startString) {
		this.startString = startString;
	}

	public String getEndString() {
		return endString;
	}

	public void setEndString(String endString) {
		this.endString = endString;
	}

	public String getMergeRules() {
		return mergeRules;
	}

	public void setMergeRules(String mergeRules) {
		this.mergeRules = mergeRules;
	}

	/**
	 * Returns the stored array itself; changing its elements changes the rule's value without any
	 * setter call.
	 */
	public String[] getExcludeHtmlTags() {
		return excludeHtmlTags;
	}

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setExcludeHtmlTags(String[] excludeHtmlTags) {
		this.excludeHtmlTags = excludeHtmlTags;
	}

	public String[] getMustContainText() {
		return mustContainText;
	}

	public void setMustContainText(String[] mustContainText) {
		this.mustContainText = mustContainText;
	}

	public String[] getCantContainText() {
		return cantContainText;
	}

	public void setCantContainText(String[] cantContainText) {
		this.cantContainText = cantContainText;
	}

	public String[] getExcludeText() {
		return excludeText;
	}

	public void setExcludeText(String[] excludeText) {
		this.excludeText = excludeText;
	}

	public String[] getReplaceText() {
		return replaceText;
	}

	public void setReplaceText(String[] replaceText) {
		this.replaceText = replaceText;
	}

	public String getRegexFilter() {
		return regexFilter;
	}

	public void setRegexFilter(String regexFilter) {
		this.regexFilter = regexFilter;
	}

	public String getTextLen() {
		return textLen;
	}

	public void setTextLen(String textLen) {
		this.textLen = textLen;
	}

	public String getFunctionExpression() {
		return functionExpression;
	}

	public void setFunctionExpression(String functionExpression) {
		this.functionExpression = functionExpression;
	}

	public String getSearchRegex() {
		return searchRegex;
	}

	public void setSearchRegex(String searchRegex) {
		this.searchRegex = searchRegex;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	public String getFilterSort() {
		return filterSort;
	}

	public void setFilterSort(String filterSort) {
		this.filterSort = filterSort;
	}

	public String getValueFromLabel() {
		return valueFromLabel;
	}

	public void setValueFromLabel(String valueFromLabel) {
		this.valueFromLabel = valueFromLabel;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public Long getFilterInterId() {
		return filterInterId;
	}

	public void setFilterInterId(Long filterInterId) {
		this.filterInterId = filterInterId;
	}

	public Long getFilterPluginId() {
		return filterPluginId;
	}

	public void setFilterPluginId(Long filterPluginId) {
		this.filterPluginId = filterPluginId;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public Long getFileSavePluginId() {
		return fileSavePluginId;
	}

	public void setFileSavePluginId(Long fileSavePluginId) {
		this.fileSavePluginId = fileSavePluginId;
	}

	public String getFileSavePluginRegex() {
		return fileSavePluginRegex;
	}

	public void setFileSavePluginRegex(String fileSavePluginRegex) {
		this.fileSavePluginRegex = fileSavePluginRegex;
	}

	public String getIsTemp() {
		return isTemp;
	}

	public void setIsTemp(String isTemp) {
		this.isTemp = isTemp;
	}

	public String getIsLoop() {
		return isLoop;
	}

	public void setIsLoop(String isLoop) {
		this.isLoop = isLoop;
	}

	public String getIsStartPosition() {
		return isStartPosition;
	}

	public void setIsStartPosition(String isStartPosition) {
		this.isStartPosition = isStartPosition;
	}

	public String getIsConvertEncoding() {
		return isConvertEncoding;
	}

	public void setIsConvertEncoding(String isConvertEncoding) {
		this.isConvertEncoding = isConvertEncoding;
	}

	public String[] getConvertEncode() {
		return convertEncode;
	}

	public void setConvertEncode(String[] convertEncode) {
		this.convertEncode = convertEncode;
	}

	public String getIsRegexMustContainText() {
		return isRegexMustContainText;
	}

	public void setIsRegexMustContainText(String isRegexMustContainText) {
		this.isRegexMustContainText = isRegexMustContainText;
	}

	public String getIsRegexCantContainText() {
		return isRegexCantContainText;
	}

	public void setIsRegexCantContainText(String isRegexCantContainText) {
		this.isRegexCantContainText = isRegexCantContainText;
	}

	public String getIsRegexExcludeText() {
		return isRegexExcludeText;
	}

	public void setIsRegexExcludeText(String isRegexExcludeText) {
		this.isRegexExcludeText = isRegexExcludeText;
	}

	public String getIsRegexReplaceText() {
		return isRegexReplaceText;
	}

	public void setIsRegexReplaceText(String isRegexReplaceText) {
		this.isRegexReplaceText = isRegexReplaceText;
	}

	public String getIsDefaultValue() {
		return isDefaultValue;
	}

	public void setIsDefaultValue(String isDefaultValue) {
		this.isDefaultValue = isDefaultValue;
	}

	public String getLabelCombination() {
		return labelCombination;
	}

	public void setLabelCombination(String labelCombination) {
		this.labelCombination = labelCombination;
	}

	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	public void setFileSaveSubDir(String fileSaveSubDir) {
		this.fileSaveSubDir = fileSaveSubDir;
	}

	public String getAbsoluteUrlRegex() {
		return absoluteUrlRegex;
	}

	public void setAbsoluteUrlRegex(String absoluteUrlRegex) {
		this.absoluteUrlRegex = absoluteUrlRegex;
	}

	public String getAbsoluteUrlBase() {
		return absoluteUrlBase;
	}

	public void setAbsoluteUrlBase(String absoluteUrlBase) {
		this.absoluteUrlBase = absoluteUrlBase;
	}

	public String getIsDataOrigin() {
		return isDataOrigin;
	}

	public void setIsDataOrigin(String isDataOrigin) {
		this.isDataOrigin = isDataOrigin;
	}

	public String getDataOrigin() {
		return dataOrigin;
	}

	public void setDataOrigin(String dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	public String getJavascriptFilter() {
		return javascriptFilter;
	}

	public void setJavascriptFilter(String javascriptFilter) {
		this.javascriptFilter = javascriptFilter;
	}

	public String getIsSingleMatch() {
		return isSingleMatch;
	}

	public void setIsSingleMatch(String isSingleMatch) {
		this.isSingleMatch = isSingleMatch;
	}

	public String getTextComposition() {
		return textComposition;
	}

	public void setTextComposition(String textComposition) {
		this.textComposition = textComposition;
	}

	public String getIsHtmlPreprocess() {
		return isHtmlPreprocess;
	}

	public void setIsHtmlPreprocess(String isHtmlPreprocess) {
		this.isHtmlPreprocess = isHtmlPreprocess;
	}

	public String getLoopSplit() {
		return loopSplit;
	}

	public void setLoopSplit(String loopSplit) {
		this.loopSplit = loopSplit;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getSelectExpress() {
		return selectExpress;
	}

	public void setSelectExpress(String selectExpress) {
		this.selectExpress = selectExpress;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getSelectAttr() {
		return selectAttr;
	}

	public void setSelectAttr(String selectAttr) {
		this.selectAttr = selectAttr;
	}

	public String getIsFetchUrl() {
		return isFetchUrl;
	}

	public void setIsFetchUrl(String isFetchUrl) {
		this.isFetchUrl = isFetchUrl;
	}

	public Long getFetchUrlHttpRequestId() {
		return fetchUrlHttpRequestId;
	}

	public void setFetchUrlHttpRequestId(Long fetchUrlHttpRequestId) {
		this.fetchUrlHttpRequestId = fetchUrlHttpRequestId;
	}

	public String getFetchUrlHttpRequestParams() {
		return fetchUrlHttpRequestParams;
	}

	public void setFetchUrlHttpRequestParams(String fetchUrlHttpRequestParams) {
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
	}

	/**
	 * Null when unset; Boolean.TRUE.equals(getUnique()) reads it without unboxing.
	 */
	public Boolean getUnique() {
		return unique;
	}

	public void setUnique(Boolean unique) {
		this.unique = unique;
	}

	public Integer getAutoProperty() {
		return autoProperty;
	}

	public void setAutoProperty(Integer autoProperty) {
		this.autoProperty = autoProperty;
	}

	public Boolean getFetchUrlAutoExtract() {
		return fetchUrlAutoExtract;
	}

	public void setFetchUrlAutoExtract(Boolean fetchUrlAutoExtract) {
		this.fetchUrlAutoExtract = fetchUrlAutoExtract;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
