package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;

/**
 * A crawl rule on its way from the UI or the one-call site create into a
 * Crawler_DataRulesTable. The constructor takes the rule's values in
 * CrawlRulesService's order and keeps them in a Crawler_DataRulesTable, whose
 * columns the getters and setters read and write.
 */
public class RuleRecord {

	/**
	 * Getters read this table and setters write it, so a change shows at once.
	 */
	private final Crawler_DataRulesTable rule;

	public RuleRecord() {
		// Every column starts with the table's own default.
		rule = new Crawler_DataRulesTable();
	}

	/**
	 * Arguments must follow CrawlRulesService's order. Many share a type, so a swapped pair still
	 * compiles.
	 */
	public RuleRecord(Long id, Long siteId, String name, String defaultValue, String isAbsolute, String isCantNull,
			String isOffset, String startString, String endString, String mergeRules, String[] excludeHtmlTags,
			String[] mustContainText, String[] cantContainText, String[] excludeText, String[] replaceText,
			String regexFilter, String textLen, String functionExpression, String searchRegex,
			String searchMode, String filterSort, String valueFromLabel, String labelType, String isPublic,
			Long filterInterId, Long filterPluginId, String isDownload, Long fileSavePluginId,
			String fileSavePluginRegex, String isTemp, String isLoop, String isStartPosition,
			String isConvertEncoding, String[] convertEncode, String isRegexMustContainText,
			String isRegexCantContainText, String isRegexExcludeText, String isRegexReplaceText,
			String isDefaultValue, String labelCombination, String fileSaveSubDir, String absoluteUrlRegex,
			String absoluteUrlBase, String isDataOrigin, String dataOrigin, String javascriptFilter,
			String isSingleMatch, String textComposition, String isHtmlPreprocess, String loopSplit,
			Long rulesVerId, String selectExpress, String selectType, String selectAttr, String isFetchUrl,
			Long fetchUrlHttpRequestId, String fetchUrlHttpRequestParams, Boolean unique, Integer autoProperty,
			Boolean fetchUrlAutoExtract) {
		// rulesVerId goes second, straight after id, though this constructor takes it late. The
		// argument after loopSplit is always null here.
		rule = new Crawler_DataRulesTable(id, rulesVerId, name, defaultValue, isAbsolute, isCantNull, isOffset,
				startString, endString, mergeRules, excludeHtmlTags, mustContainText, cantContainText, excludeText,
				replaceText, regexFilter, textLen, functionExpression, searchRegex, searchMode, filterSort,
				valueFromLabel, labelType, isPublic, filterInterId, filterPluginId, isDownload, fileSavePluginId,
				fileSavePluginRegex, isTemp, isLoop, isStartPosition, isConvertEncoding, convertEncode,
				isRegexMustContainText, isRegexCantContainText, isRegexExcludeText, isRegexReplaceText,
				isDefaultValue, labelCombination, fileSaveSubDir, absoluteUrlRegex, absoluteUrlBase, isDataOrigin,
				dataOrigin, javascriptFilter, isSingleMatch, textComposition, isHtmlPreprocess, loopSplit, null,
				selectExpress, selectType, selectAttr, isFetchUrl, fetchUrlHttpRequestId, fetchUrlHttpRequestParams,
				unique, autoProperty, fetchUrlAutoExtract);
		// The table's constructor takes no site id, so it is set separately.
		rule.setSiteId(siteId);
	}

	public Long getSiteId() {
		return rule.getSiteId();
	}

	public Long getId() {
		return rule.getId();
	}

	public Long getRulesVerId() {
		return rule.getRulesVerId();
	}

	public String getName() {
		return rule.getName();
	}

	public String getDefaultValue() {
		return rule.getDefaultValue();
	}

	public String getIsAbsolute() {
		return rule.getIsAbsolute();
	}

	public String getIsCantNull() {
		return rule.getIsCantNull();
	}

	public String getIsOffset() {
		return rule.getIsOffset();
	}

	public String getStartString() {
		return rule.getStartString();
	}

	public String getEndString() {
		return rule.getEndString();
	}

	public String getMergeRules() {
		return rule.getMergeRules();
	}

	public String[] getExcludeHtmlTags() {
		return rule.getExcludeHtmlTags();
	}

	public String[] getMustContainText() {
		return rule.getMustContainText();
	}

	public String[] getCantContainText() {
		return rule.getCantContainText();
	}

	public String[] getExcludeText() {
		return rule.getExcludeText();
	}

	public String[] getReplaceText() {
		return rule.getReplaceText();
	}

	public String getRegexFilter() {
		return rule.getRegexFilter();
	}

	public String getTextLen() {
		return rule.getTextLen();
	}

	public String getFunctionExpression() {
		return rule.getFunctionExpression();
	}

	public String getSearchRegex() {
		return rule.getSearchRegex();
	}

	public String getSearchMode() {
		return rule.getSearchMode();
	}

	public String getFilterSort() {
		return rule.getFilterSort();
	}

	public String getValueFromLabel() {
		return rule.getValueFromLabel();
	}

	public String getLabelType() {
		return rule.getLabelType();
	}

	public String getIsPublic() {
		return rule.getIsPublic();
	}

	public Long getFilterInterId() {
		return rule.getFilterInterId();
	}

	public Long getFilterPluginId() {
		return rule.getFilterPluginId();
	}

	public String getIsDownload() {
		return rule.getIsDownload();
	}

	public Long getFileSavePluginId() {
		return rule.getFileSavePluginId();
	}

	public String getFileSavePluginRegex() {
		return rule.getFileSavePluginRegex();
	}

	public String getIsTemp() {
		return rule.getIsTemp();
	}

	public String getIsLoop() {
		return rule.getIsLoop();
	}

	public String getIsStartPosition() {
		return rule.getIsStartPosition();
	}

	public String getIsConvertEncoding() {
		return rule.getIsConvertEncoding();
	}

	public String[] getConvertEncode() {
		return rule.getConvertEncode();
	}

	public String getIsRegexMustContainText() {
		return rule.getIsRegexMustContainText();
	}

	public String getIsRegexCantContainText() {
		return rule.getIsRegexCantContainText();
	}

	public String getIsRegexExcludeText() {
		return rule.getIsRegexExcludeText();
	}

	public String getIsRegexReplaceText() {
		return rule.getIsRegexReplaceText();
	}

	public String getIsDefaultValue() {
		return rule.getIsDefaultValue();
	}

	public String getLabelCombination() {
		return rule.getLabelCombination();
	}

	public String getFileSaveSubDir() {
		return rule.getFileSaveSubDir();
	}

	public String getAbsoluteUrlRegex() {
		return rule.getAbsoluteUrlRegex();
	}

	public String getAbsoluteUrlBase() {
		return rule.getAbsoluteUrlBase();
	}

	public String getIsDataOrigin() {
		return rule.getIsDataOrigin();
	}

	public String getDataOrigin() {
		return rule.getDataOrigin();
	}

	public String getJavascriptFilter() {
		return rule.getJavascriptFilter();
	}

	public String getIsSingleMatch() {
		return rule.getIsSingleMatch();
	}

	public String getTextComposition() {
		return rule.getTextComposition();
	}

	public String getIsHtmlPreprocess() {
		return rule.getIsHtmlPreprocess();
	}

	public String getLoopSplit() {
		return rule.getLoopSplit();
	}

	public String getSelectExpress() {
		return rule.getSelectExpress();
	}

	public String getSelectType() {
		return rule.getSelectType();
	}

	public String getSelectAttr() {
		return rule.getSelectAttr();
	}

	public String getIsFetchUrl() {
		return rule.getIsFetchUrl();
	}

	public Long getFetchUrlHttpRequestId() {
		return rule.getFetchUrlHttpRequestId();
	}

	public String getFetchUrlHttpRequestParams() {
		return rule.getFetchUrlHttpRequestParams();
	}

	/**
	 * A Boolean, unlike the flag strings such as isAbsolute; it may be null.
	 */
	public Boolean getUnique() {
		return rule.getUnique();
	}

	public Integer getAutoProperty() {
		return rule.getAutoProperty();
	}

	public Boolean getFetchUrlAutoExtract() {
		return rule.getFetchUrlAutoExtract();
	}

	/**
	 * Only columns with a setter here can change after construction; the others keep their
	 * constructor values.
	 */
	public void setSiteId(Long siteId) {
		rule.setSiteId(siteId);
	}

	public void setRulesVerId(Long rulesVerId) {
		rule.setRulesVerId(rulesVerId);
	}

	public void setSearchMode(String searchMode) {
		rule.setSearchMode(searchMode);
	}

	public void setIsAbsolute(String isAbsolute) {
		rule.setIsAbsolute(isAbsolute);
	}

	public void setAbsoluteUrlRegex(String absoluteUrlRegex) {
		rule.setAbsoluteUrlRegex(absoluteUrlRegex);
	}

	public void setIsStartPosition(String isStartPosition) {
		rule.setIsStartPosition(isStartPosition);
	}

	public void setName(String name) {
		rule.setName(name);
	}

	public void setSelectExpress(String selectExpress) {
		rule.setSelectExpress(selectExpress);
	}

	public void setSelectType(String selectType) {
		rule.setSelectType(selectType);
	}

	public void setLabelType(String labelType) {
		rule.setLabelType(labelType);
	}

	public void setSelectAttr(String selectAttr) {
		rule.setSelectAttr(selectAttr);
	}

	public void setIsCantNull(String isCantNull) {
		rule.setIsCantNull(isCantNull);
	}

	public void setIsTemp(String isTemp) {
		rule.setIsTemp(isTemp);
	}

	public void setExcludeHtmlTags(String[] excludeHtmlTags) {
		rule.setExcludeHtmlTags(excludeHtmlTags);
	}

	public void setUnique(Boolean unique) {
		rule.setUnique(unique);
	}

	public void setIsFetchUrl(String isFetchUrl) {
		rule.setIsFetchUrl(isFetchUrl);
	}

	public void setFetchUrlAutoExtract(Boolean fetchUrlAutoExtract) {
		rule.setFetchUrlAutoExtract(fetchUrlAutoExtract);
	}

	public void setIsRegexExcludeText(String isRegexExcludeText) {
		rule.setIsRegexExcludeText(isRegexExcludeText);
	}

	public void setExcludeText(String[] excludeText) {
		rule.setExcludeText(excludeText);
	}

	public void setIsDataOrigin(String isDataOrigin) {
		rule.setIsDataOrigin(isDataOrigin);
	}

	public void setDataOrigin(String dataOrigin) {
		rule.setDataOrigin(dataOrigin);
	}

	public void setValueFromLabel(String valueFromLabel) {
		rule.setValueFromLabel(valueFromLabel);
	}
}
