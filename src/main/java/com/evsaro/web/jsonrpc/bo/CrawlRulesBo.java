/*
 * Holds one crawl rule as received from the UI. Nearly every field is private with only a getter,
 * and only the default constructor exists, so apart from selectExpress and absoluteUrlBase the
 * fields can be filled only by reflective field access. Flags are kept as Strings, three values
 * are Boolean or boolean, and links to other records are Long ids that stay null when not sent.
 */
package com.evsaro.web.jsonrpc.bo;

/**
 * A crawl rule as the UI sends it to CrawlRulesService.create/update; the
 * list fields (excludeHtmlTags, mustContainText, ...) are JSON arrays.
 */
public class CrawlRulesBo {

	/**
	 * This and the other Long ids stay null when absent; unboxing a missing one throws
	 * NullPointerException.
	 */
	private Long id;

	private Long siteId;

	private String name;

	private String defaultValue;

	/**
	 * The is... flags are Strings, not booleans, so a missing flag is null rather than false, and
	 * this class does no conversion to true or false.
	 */
	private String isAbsolute;

	private String isCantNull;

	private String isOffset;

	private String startString;

	private String endString;

	private String mergeRules;

	private String excludeHtmlTags;

	private String mustContainText;

	private String cantContainText;

	private String excludeText;

	private String replaceText;

	private String regexFilter;

	/**
	 * Kept as a String; this class does no parsing or range check on it.
	 */
	private String textLen;

	private String functionExpression;

	private String searchRegex;

	private String searchMode;

	private String filterSort;

	private String valueFromLabel;

	private String labelType;

	private String isPublic;

	private Long filterInterId;

	private Long filterPluginId;

	private String isDownload;

	private Long fileSavePluginId;

	private String fileSavePluginRegex;

	private String isTemp;

	private String isLoop;

	private String isStartPosition;

	private String isConvertEncoding;

	private String convertEncode;

	private String isRegexMustContainText;

	private String isRegexCantContainText;

	private String isRegexExcludeText;

	private String isRegexReplaceText;

	private String isDefaultValue;

	private String labelCombination;

	/**
	 * Shares its name with the fileSaveSubDir column of Crawler_FileDownloadStatusTable, which
	 * holds at most 500 characters.
	 */
	private String fileSaveSubDir;

	private String absoluteUrlRegex;

	private String absoluteUrlBase;

	private String isDataOrigin;

	private String dataOrigin;

	private String javascriptFilter;

	private String isSingleMatch;

	private String textComposition;

	private String isHtmlPreprocess;

	private String loopSplit;

	private Long rulesVerId;

	private String selectExpress;

	private String selectType;

	private String selectAttr;

	private String isFetchUrl;

	private Long fetchUrlHttpRequestId;

	private String fetchUrlHttpRequestParams;

	/**
	 * Boolean, so unique has three states: true, false, or null when not sent.
	 */
	private Boolean unique;

	/**
	 * Boxed Integer, null when not sent.
	 */
	private Integer autoProperty;

	private Boolean fetchUrlAutoExtract;

	/**
	 * Primitive boolean, so it reads false when not sent, unlike unique and fetchUrlAutoExtract.
	 */
	private boolean isXPath;

	/**
	 * Getters return the stored values unchanged, with no defaults or parsing.
	 */
	public Long getId() {
		return id;
	}

	public Long getSiteId() {
		return siteId;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getIsAbsolute() {
		return isAbsolute;
	}

	public String getIsCantNull() {
		return isCantNull;
	}

	public String getIsOffset() {
		return isOffset;
	}

	public String getStartString() {
		return startString;
	}

	public String getEndString() {
		return endString;
	}

	public String getMergeRules() {
		return mergeRules;
	}

	public String getExcludeHtmlTags() {
		return excludeHtmlTags;
	}

	public String getMustContainText() {
		return mustContainText;
	}

	public String getCantContainText() {
		return cantContainText;
	}

	public String getExcludeText() {
		return excludeText;
	}

	public String getReplaceText() {
		return replaceText;
	}

	public String getRegexFilter() {
		return regexFilter;
	}

	public String getTextLen() {
		return textLen;
	}

	public String getFunctionExpression() {
		return functionExpression;
	}

	public String getSearchRegex() {
		return searchRegex;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public String getFilterSort() {
		return filterSort;
	}

	public String getValueFromLabel() {
		return valueFromLabel;
	}

	public String getLabelType() {
		return labelType;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public Long getFilterInterId() {
		return filterInterId;
	}

	public Long getFilterPluginId() {
		return filterPluginId;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public Long getFileSavePluginId() {
		return fileSavePluginId;
	}

	public String getFileSavePluginRegex() {
		return fileSavePluginRegex;
	}

	public String getIsTemp() {
		return isTemp;
	}

	public String getIsLoop() {
		return isLoop;
	}

	public String getIsStartPosition() {
		return isStartPosition;
	}

	public String getIsConvertEncoding() {
		return isConvertEncoding;
	}

	public String getConvertEncode() {
		return convertEncode;
	}

	public String getIsRegexMustContainText() {
		return isRegexMustContainText;
	}

	public String getIsRegexCantContainText() {
		return isRegexCantContainText;
	}

	public String getIsRegexExcludeText() {
		return isRegexExcludeText;
	}

	public String getIsRegexReplaceText() {
		return isRegexReplaceText;
	}

	public String getIsDefaultValue() {
		return isDefaultValue;
	}

	public String getLabelCombination() {
		return labelCombination;
	}

	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	public String getAbsoluteUrlRegex() {
		return absoluteUrlRegex;
	}

	public String getAbsoluteUrlBase() {
		return absoluteUrlBase;
	}

	public String getIsDataOrigin() {
		return isDataOrigin;
	}

	public String getDataOrigin() {
		return dataOrigin;
	}

	public String getJavascriptFilter() {
		return javascriptFilter;
	}

	public String getIsSingleMatch() {
		return isSingleMatch;
	}

	public String getTextComposition() {
		return textComposition;
	}

	public String getIsHtmlPreprocess() {
		return isHtmlPreprocess;
	}

	public String getLoopSplit() {
		return loopSplit;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public String getSelectExpress() {
		return selectExpress;
	}

	public String getSelectType() {
		return selectType;
	}

	public String getSelectAttr() {
		return selectAttr;
	}

	public String getIsFetchUrl() {
		return isFetchUrl;
	}

	public Long getFetchUrlHttpRequestId() {
		return fetchUrlHttpRequestId;
	}

	public String getFetchUrlHttpRequestParams() {
		return fetchUrlHttpRequestParams;
	}

	/**
	 * Returns the boxed value; testing it directly in an if statement throws NullPointerException
	 * when it is null.
	 */
	public Boolean getUnique() {
		return unique;
	}

	public Integer getAutoProperty() {
		return autoProperty;
	}

	public Boolean getFetchUrlAutoExtract() {
		return fetchUrlAutoExtract;
	}

	/**
	 * Bean introspection names this property "XPath", not "isXPath", because the is prefix is
	 * stripped and a name starting with two capitals keeps its case.
	 */
	public boolean isXPath() {
		return isXPath;
	}

	/**
	 * One of only two mutators; it lets code replace the select expression after the bo has been
	 * filled.
	 */
	public void setSelectExpress(String selectExpress) {
		this.selectExpress = selectExpress;
	}

	/**
	 * The other mutator: absoluteUrlBase can be rewritten in place, while absoluteUrlRegex has no
	 * setter.
	 */
	public void setAbsoluteUrlBase(String absoluteUrlBase) {
		this.absoluteUrlBase = absoluteUrlBase;
	}
}
