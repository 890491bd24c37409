package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;

/**
 * A crawl rule on its way from the UI or the one-call site create into a
 * Crawler_DataRulesTable. The constructor takes the rule's values in
 * CrawlRulesService's order and keeps them in a Crawler_DataRulesTable; the
 * getters and setters carry the names under which CrawlRulesServiceImpl reads
 * and writes each column, so one column may be set under one name and read
 * under another (e.g. setLabelType and getLocation both mean the rule's
 * labelType, getLabelType is its startString).
 */
public class ExportRecord {

	private final Crawler_DataRulesTable rule;

	public ExportRecord() {
		rule = new Crawler_DataRulesTable();
	}

	public ExportRecord(Long id, Long siteId, String name, String defaultValue, String isAbsolute, String isCantNull,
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
		rule.setSiteId(siteId);
	}

	public Long getOwnerId() {
		return rule.getSiteId();
	}

	public Long getRecordId() {
		return rule.getId();
	}

	public Long getSortOrder() {
		return rule.getRulesVerId();
	}

	public String getTitle() {
		return rule.getName();
	}

	public String getAuthor() {
		return rule.getDefaultValue();
	}

	public String getDescription() {
		return rule.getIsAbsolute();
	}

	public String getIsCantNull() {
		return rule.getIsCantNull();
	}

	public String getPath() {
		return rule.getIsOffset();
	}

	public String getLabelType() {
		return rule.getStartString();
	}

	public String getIndexRef() {
		return rule.getEndString();
	}

	public String getLabelCombination() {
		return rule.getMergeRules();
	}

	public String[] getTags() {
		return rule.getExcludeHtmlTags();
	}

	public String[] getDefaultValue() {
		return rule.getMustContainText();
	}

	public String[] getKeywords() {
		return rule.getCantContainText();
	}

	public String[] getExcludeText() {
		return rule.getExcludeText();
	}

	public String[] getFiles() {
		return rule.getReplaceText();
	}

	public String getLanguage() {
		return rule.getRegexFilter();
	}

	public String getCategories() {
		return rule.getTextLen();
	}

	public String getSummary() {
		return rule.getFunctionExpression();
	}

	public String getVersion() {
		return rule.getSearchRegex();
	}

	public String getFormat() {
		return rule.getSearchMode();
	}

	public String getLicense() {
		return rule.getFilterSort();
	}

	public String getSource() {
		return rule.getValueFromLabel();
	}

	public String getLocation() {
		return rule.getLabelType();
	}

	public String getOwner() {
		return rule.getIsPublic();
	}

	public Long getCreatedAt() {
		return rule.getFilterInterId();
	}

	public Long getUpdatedAt() {
		return rule.getFilterPluginId();
	}

	public String getCode() {
		return rule.getIsDownload();
	}

	public Long getVisible() {
		return rule.getFileSavePluginId();
	}

	public String getChecksum() {
		return rule.getFileSavePluginRegex();
	}

	public String getHash() {
		return rule.getIsTemp();
	}

	public String getMimeType() {
		return rule.getIsLoop();
	}

	public String getEditor() {
		return rule.getIsStartPosition();
	}

	public String getReviewer() {
		return rule.getIsConvertEncoding();
	}

	public String[] getLinks() {
		return rule.getConvertEncode();
	}

	public String getStatus() {
		return rule.getIsRegexMustContainText();
	}

	public String getState() {
		return rule.getIsRegexCantContainText();
	}

	public String getLocale() {
		return rule.getIsRegexExcludeText();
	}

	public String getHeadline() {
		return rule.getIsRegexReplaceText();
	}

	public String getBody() {
		return rule.getIsDefaultValue();
	}

	public String getExtra() {
		return rule.getLabelCombination();
	}

	public String getLabel() {
		return rule.getFileSaveSubDir();
	}

	public String getSourceUrl() {
		return rule.getAbsoluteUrlRegex();
	}

	public String getCheckValue() {
		return rule.getAbsoluteUrlBase();
	}

	public String getThumbnail() {
		return rule.getIsDataOrigin();
	}

	public String getIcon() {
		return rule.getDataOrigin();
	}

	public String getBanner() {
		return rule.getJavascriptFilter();
	}

	public String getCover() {
		return rule.getIsSingleMatch();
	}

	public String getPoster() {
		return rule.getTextComposition();
	}

	public String getPreface() {
		return rule.getIsHtmlPreprocess();
	}

	public String getParentRef() {
		return rule.getLoopSplit();
	}

	public String getEncoding() {
		return rule.getSelectExpress();
	}

	public String getMirror() {
		return rule.getSelectType();
	}

	public String getAlias() {
		return rule.getSelectAttr();
	}

	public String getDisplayName() {
		return rule.getIsFetchUrl();
	}

	public Long getRevision() {
		return rule.getFetchUrlHttpRequestId();
	}

	public String getComment() {
		return rule.getFetchUrlHttpRequestParams();
	}

	public Boolean getEnabled() {
		return rule.getUnique();
	}

	public Integer getPriority() {
		return rule.getAutoProperty();
	}

	public Boolean getFetchUrlAutoExtract() {
		return rule.getFetchUrlAutoExtract();
	}

	public void setOwnerId(Long siteId) {
		rule.setSiteId(siteId);
	}

	public void setSortOrder(Long rulesVerId) {
		rule.setRulesVerId(rulesVerId);
	}

	public void setFormat(String searchMode) {
		rule.setSearchMode(searchMode);
	}

	public void setAbsolute(String isAbsolute) {
		rule.setIsAbsolute(isAbsolute);
	}

	public void setAbsoluteUrlRegex(String absoluteUrlRegex) {
		rule.setAbsoluteUrlRegex(absoluteUrlRegex);
	}

	public void setEditor(String isStartPosition) {
		rule.setIsStartPosition(isStartPosition);
	}

	public void setTitle(String name) {
		rule.setName(name);
	}

	public void setSearchValue(String selectExpress) {
		rule.setSelectExpress(selectExpress);
	}

	public void setType(String selectType) {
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

	public void setTags(String[] excludeHtmlTags) {
		rule.setExcludeHtmlTags(excludeHtmlTags);
	}

	public void setEnabled(Boolean unique) {
		rule.setUnique(unique);
	}

	public void setIsFetchUrl(String isFetchUrl) {
		rule.setIsFetchUrl(isFetchUrl);
	}

	public void setUnique(Boolean fetchUrlAutoExtract) {
		rule.setFetchUrlAutoExtract(fetchUrlAutoExtract);
	}

	public void setIsRegexExcludeText(String isRegexExcludeText) {
		rule.setIsRegexExcludeText(isRegexExcludeText);
	}

	public void setImages(String[] excludeText) {
		rule.setExcludeText(excludeText);
	}

	public void setDataOrigin(String isDataOrigin) {
		rule.setIsDataOrigin(isDataOrigin);
	}

	public void setSourceUrl(String dataOrigin) {
		rule.setDataOrigin(dataOrigin);
	}

	public void setValueFromLabel(String valueFromLabel) {
		rule.setValueFromLabel(valueFromLabel);
	}
}
