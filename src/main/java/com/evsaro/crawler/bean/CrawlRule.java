/*
 * Holds one crawl extraction rule as a serializable bean. Most options are kept as strings and
 * read back through is* tests that treat only a case-insensitive "true" as set. Row mode and type
 * strings are matched against fixed values to classify the rule. A few accessors read another
 * field under a second name, such as getName returning the selector. copy and clone give a
 * field-by-field copy in which only the previous and next plugin details are copied again, and
 * compareTo orders rules by row mode and then by maximum depth.
 */
package com.evsaro.crawler.bean;

import java.io.Serializable;

import app.crawler.CrawlRequest2;
import app.crawler.PluginDetail;
import app.crawler.SessionState;

/**
 * Cloneable must stay in the implements list because copy calls Object.clone, which throws
 * CloneNotSupportedException without it; Comparable is raw, so compareTo receives an Object and
 * casts it.
 */
public class CrawlRule implements Serializable, Cloneable, Comparable {
	/**
	 * Fixed so that streams written by this class still deserialize; changing it makes previously
	 * serialized rules unreadable.
	 */
	private static final long serialVersionUID = -6822465953367140711L;

	private Long groupId;
	private Long sortOrder;
	private String ruleName;
	private String url;
	private String label;
	/**
	 * enabled, required, trimmed and the other flag strings in this list are read by the is*
	 * tests, where any value other than a case-insensitive "true", null included, means off.
	 */
	private String enabled;
	private String required;
	private String trimmed;
	/**
	 * Read by the six is*Type tests, each comparing case-insensitively, so "XPath" counts as
	 * xpath; a null or unmatched type makes all six false.
	 */
	private String type;
	private String defaultValue;
	private String attrName;
	private String prefix;
	private String[] tags;
	private String[] attributes;
	private String[] regexes;
	private String[] splitters;
	private String[] excludes;
	private String keyword;
	private String joinChar;
	private String cssClass;
	/**
	 * A null maxDepth sorts before every set depth in compareRules.
	 */
	private Integer maxDepth;
	private String template;
	private String preProcess;
	private String postProcess;
	private String encoding;
	private String hidden;
	private String multiple;
	private String format;
	private String pattern;
	private String multiline;
	private String nullable;
	private String optional;
	/**
	 * Null, blank or "1" means single mode and exactly "2" means nested mode; other values such as
	 * "3" or " 2" fit neither.
	 */
	private String rowMode;
	/**
	 * prevRule and nextRule are the only fields that copy duplicates; every other reference is
	 * shared between a rule and its copy.
	 */
	private PluginDetail prevRule;
	private String exportName;
	private String unwrapText;
	private String comment;
	private PluginDetail nextRule;
	private String container;
	private String[] headers;
	private String absoluteUrl;
	private String stripHtml;
	private String mandatory;
	private String clearHtml;
	private String delimiter;
	private String rowSelector;
	private CrawlRequest2 request;
	private String replacement;
	private String sample;
	private Long timeout;
	private Long interval;
	private String ignoreEmpty;
	private String limit;
	private String groupBy;
	private String skipEmpty;
	private String[] values;
	private int index;
	private String unique;
	private String itemSelector;
	/**
	 * Also returned by getName and tested for the SYS_VAR_ prefix by isSysVar, so changing it
	 * changes the header and indexed-rule tests.
	 */
	private String selector;
	private String resultTemplate;
	private String script;
	private String tagName;
	private String ajax;
	/**
	 * The same object is returned by getSession.
	 */
	private SessionState subRule;
	private String sourceSelector;
	/**
	 * The same flag is returned by isUniqueColumn.
	 */
	private boolean dynamic;
	private Integer maxRetry;
	private Boolean autoLoad;

	/**
	 * These fields, together with request, values, index and ruleName, are not parameters of the
	 * full constructor, so they keep their defaults until a setter runs.
	 */
	private boolean scrollable = false;
	/**
	 * Boolean.TRUE is unboxed here, so follow starts true while scrollable starts false.
	 */
	private boolean follow = Boolean.TRUE;
	private int depth;
	private String value;
	private String sourceText;

	/**
	 * Default constructor.
	 */
	public CrawlRule() {

	}

	/**
	 * Arguments are positional and their order differs from the field order, starting with script,
	 * so callers must follow this list exactly; arrays and objects are stored by reference, not
	 * copied.
	 */
	public CrawlRule(
			String script,
			String url,
			String label,
			String enabled,
			String required,
			String trimmed,
			String type,
			String defaultValue,
			String attrName,
			String prefix,
			String[] tags,
			String[] attributes,
			String[] regexes,
			String[] splitters,
			String[] excludes,
			String keyword,
			String joinChar,
			String cssClass,
			Integer maxDepth,
			String template,
			String preProcess,
			String postProcess,
			String encoding,
			String hidden,
			String sample,
			String multiple,
			String format,
			String multiline,
			String nullable,
			String optional,
			String rowMode,
			String container,
			String[] headers,
			String unwrap,
			String absoluteUrl,
			String stripHtml,
			String mandatory,
			String clearHtml,
			String delimiter,
			String rowSelector,
			String replacement,
			String pattern,
			String groupBy,
			PluginDetail prev,
			PluginDetail next,
			Long timeout,
			Long interval,
			String ignoreEmpty,
			String limit,
			String comment,
			Long groupId,
			String skipEmpty,
			String exportName,
			String unique,
			String itemSelector,
			Long sortOrder,
			String selector,
			String resultTemplate,
			String tagName,
			String ajax,
			SessionState subRule,
			String sourceSelector,
			boolean dynamic,
			Integer maxRetry,
			Boolean autoLoad
	) {
		this.url = url;
		this.label = label;
		this.enabled = enabled;
		this.required = required;
		this.trimmed = trimmed;
		this.type = type;
		this.defaultValue = defaultValue;
		this.attrName = attrName;
		this.prefix = prefix;
		this.tags = tags;
		this.attributes = attributes;
		this.regexes = regexes;
		this.splitters = splitters;
		this.excludes = excludes;
		this.keyword = keyword;
		this.joinChar = joinChar;
		this.cssClass = cssClass;
		this.maxDepth = maxDepth;
		this.template = template;
		this.preProcess = preProcess;
		this.postProcess = postProcess;
		this.encoding = encoding;
		this.hidden = hidden;
		this.sample = sample;
		this.multiple = multiple;
		this.format = format;
		this.multiline = multiline;
		this.nullable = nullable;
		this.optional = optional;
		this.rowMode = rowMode;
		this.container = container;
		this.headers = headers;
		// The unwrap argument lands in unwrapText, the field read by isUnwrap and getUnwrap.
		this.unwrapText = unwrap;
		this.absoluteUrl = absoluteUrl;
		this.stripHtml = stripHtml;
		this.mandatory = mandatory;
		this.clearHtml = clearHtml;
		this.delimiter = delimiter;
		this.rowSelector = rowSelector;
		this.replacement = replacement;
		this.pattern = pattern;
		this.groupBy = groupBy;
		this.prevRule = prev;
		this.nextRule = next;
		this.timeout = timeout;
		this.interval = interval;
		this.ignoreEmpty = ignoreEmpty;
		this.limit = limit;
		this.comment = comment;
		this.groupId = groupId;
		this.skipEmpty = skipEmpty;
		this.exportName = exportName;
		this.unique = unique;
		this.itemSelector = itemSelector;
		this.sortOrder = sortOrder;
		this.selector = selector;
		this.resultTemplate = resultTemplate;
		this.tagName = tagName;
		this.script = script;
		this.ajax = ajax;
		this.subRule = subRule;
		this.sourceSelector = sourceSelector;
		this.dynamic = dynamic;
		this.maxRetry = maxRetry;
		this.autoLoad = autoLoad;
	}

	/**
	 * Object.clone copies every field by value, so arrays, request and subRule stay shared with
	 * the original and changing an array element shows in both. Only prevRule and nextRule are
	 * replaced by their own copy(), and null links stay null.
	 */
	public CrawlRule copy() {
		CrawlRule xrule = null;
		PluginDetail next = null;
		PluginDetail prev = null;
		try {
			// super.clone is called, not this.clone, because clone() delegates to copy and calling
			// it here would recurse without end.
			xrule = (CrawlRule) super.clone();
			if (nextRule != null)
				next = nextRule.copy();
			if (prevRule != null)
				prev = prevRule.copy();
		} catch (CloneNotSupportedException exc) {
			throw new RuntimeException("Can't clone object '" + getClass() + "'", exc);
		}
		// The links are set after the try so the new rule holds the fresh copies instead of the
		// original's plugin details.
		xrule.setPrevRule(prev);
		xrule.setNextRule(next);
		return xrule;
	}

	public boolean isAjax() {
		// The literal comes first so a null flag gives false instead of a NullPointerException;
		// "TRUE" and "True" count, while "yes" or "1" do not. Every flag test below follows the
		// same rule.
		if ("true".equalsIgnoreCase(ajax)) {
			return true;
		}
		return false;
	}

	public boolean isUnique() {
		if ("true".equalsIgnoreCase(unique)) {
			return true;
		}
		return false;
	}

	public boolean isSkipEmpty() {
		if ("true".equalsIgnoreCase(skipEmpty)) {
			return true;
		}
		return false;
	}

	public boolean isIgnoreEmpty() {
		if ("true".equalsIgnoreCase(ignoreEmpty)) {
			return true;
		}
		return false;
	}

	public boolean isClearHtml() {
		if ("true".equalsIgnoreCase(clearHtml)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads unwrapText, which the constructor fills from its unwrap argument.
	 */
	public boolean isUnwrap() {
		if ("true".equalsIgnoreCase(unwrapText)) {
			return true;
		}
		return false;
	}

	public boolean isAbsoluteUrl() {
		if ("true".equalsIgnoreCase(absoluteUrl)) {
			return true;
		}
		return false;
	}

	public boolean isStripHtml() {
		if ("true".equalsIgnoreCase(stripHtml)) {
			return true;
		}
		return false;
	}

	public boolean isMandatory() {
		if ("true".equalsIgnoreCase(mandatory)) {
			return true;
		}
		return false;
	}
 

	public boolean isNullable() {
		if ("true".equalsIgnoreCase(nullable)) {
			return true;
		}
		return false;
	}

	public boolean isOptional() {
		if ("true".equalsIgnoreCase(optional)) {
			return true;
		}
		return false;
	}

	public boolean isContainer() {
		if ("true".equalsIgnoreCase(container)) {
			return true;
		}
		return false;
	}

	public boolean isMultiline() {
		if ("true".equalsIgnoreCase(multiline)) {
			return true;
		}
		return false;
	}

	public boolean isMultiple() {
		if ("true".equalsIgnoreCase(multiple)) {
			return true;
		}
		return false;
	}

	public boolean isHidden() {
		if ("true".equalsIgnoreCase(hidden)) {
			return true;
		}
		return false;
	}

	// an empty or missing row mode counts as single mode
	public boolean isSingleMode() {
		// trim is used only for the blank test, so " " counts as single mode but " 1 " is neither
		// single nor nested.
		if (rowMode == null || "".equals(rowMode.trim()) || "1".equals(rowMode)) {
			return true;
		}
		return false;
	}

	public boolean isNestedMode() {
		// Exact match, so a nested rule is never single mode; values other than blank, "1" and "2"
		// fit neither test.
		if ("2".equals(rowMode)) {
			return true;
		}
		return false;
	}

	// 标签类型
	public boolean isLabelType() {
		// Each type test is case-insensitive and at most one of them can be true for a given type
		// string.
		if ("label".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isXpathType() {
		if ("xpath".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isCsspathType() {
		if ("csspath".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isRegexType() {
		if ("regex".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isStringType() {
		if ("string".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isAutoType() {
		if ("auto".equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}

	public boolean isEnabled() {
		if ("true".equalsIgnoreCase(enabled)) {
			return true;
		}
		return false;
	}

	// 是否必填
	public boolean isRequired() {
		if ("true".equalsIgnoreCase(required)) {
			return true;
		}
		return false;
	}

	public boolean isTrimmed() {
		if ("true".equalsIgnoreCase(trimmed)) {
			return true;
		}
		return false;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPreProcess() {
		return preProcess;
	}

	public void setPreProcess(String preProcess) {
		this.preProcess = preProcess;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String[] getAttributes() {
		return attributes;
	}

	public void setAttributes(String[] attributes) {
		this.attributes = attributes;
	}

	public String[] getRegexes() {
		return regexes;
	}

	public void setRegexes(String[] regexes) {
		this.regexes = regexes;
	}

	public String[] getSplitters() {
		return splitters;
	}

	public void setSplitters(String[] splitters) {
		this.splitters = splitters;
	}

	public String[] getExcludes() {
		return excludes;
	}

	public void setExcludes(String[] excludes) {
		this.excludes = excludes;
	}

	public Integer getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(Integer maxDepth) {
		this.maxDepth = maxDepth;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getJoinChar() {
		return joinChar;
	}

	public void setJoinChar(String joinChar) {
		this.joinChar = joinChar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getReplacement() {
		return replacement;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	public String getSkipEmpty() {
		return skipEmpty;
	}

	public void setSkipEmpty(String skipEmpty) {
		this.skipEmpty = skipEmpty;
	}

	public String getIgnoreEmpty() {
		return ignoreEmpty;
	}

	public void setIgnoreEmpty(String ignoreEmpty) {
		this.ignoreEmpty = ignoreEmpty;
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getItemSelector() {
		return itemSelector;
	}

	public void setItemSelector(String itemSelector) {
		this.itemSelector = itemSelector;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getSourceSelector() {
		return sourceSelector;
	}

	public void setSourceSelector(String sourceSelector) {
		this.sourceSelector = sourceSelector;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getRowMode() {
		return rowMode;
	}

	public void setRowMode(String rowMode) {
		this.rowMode = rowMode;
	}

	public String getResultTemplate() {
		return resultTemplate;
	}

	public void setResultTemplate(String resultTemplate) {
		this.resultTemplate = resultTemplate;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public String[] getHeaders() {
		return headers;
	}

	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public String getUnwrap() {
		return unwrapText;
	}

	public void setUnwrap(String unwrap) {
		this.unwrapText = unwrap;
	}

	public String getAbsoluteUrl() {
		return absoluteUrl;
	}

	public void setAbsoluteUrl(String absoluteUrl) {
		this.absoluteUrl = absoluteUrl;
	}

	public String getStripHtml() {
		return stripHtml;
	}

	public void setStripHtml(String stripHtml) {
		this.stripHtml = stripHtml;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getClearHtml() {
		return clearHtml;
	}

	public void setClearHtml(String clearHtml) {
		this.clearHtml = clearHtml;
	}

	public String getRowSelector() {
		return rowSelector;
	}

	public void setRowSelector(String rowSelector) {
		this.rowSelector = rowSelector;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public String getMultiline() {
		return multiline;
	}

	public void setMultiline(String multiline) {
		this.multiline = multiline;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getPostProcess() {
		return postProcess;
	}

	public void setPostProcess(String postProcess) {
		this.postProcess = postProcess;
	}

	public String getExportName() {
		return exportName;
	}

	public void setExportName(String exportName) {
		this.exportName = exportName;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getAjax() {
		return ajax;
	}

	public void setAjax(String ajax) {
		this.ajax = ajax;
	}

	public String getTrimmed() {
		return trimmed;
	}

	public void setTrimmed(String trimmed) {
		this.trimmed = trimmed;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public PluginDetail getPrevRule() {
		return prevRule;
	}

	public void setPrevRule(PluginDetail prevRule) {
		this.prevRule = prevRule;
	}

	public PluginDetail getNextRule() {
		return nextRule;
	}

	public void setNextRule(PluginDetail nextRule) {
		this.nextRule = nextRule;
	}

	public CrawlRequest2 getRequest() {
		return request;
	}

	public void setRequest(CrawlRequest2 request) {
		this.request = request;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

	public Long getInterval() {
		return interval;
	}

	public void setInterval(Long interval) {
		this.interval = interval;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public SessionState getSubRule() {
		return subRule;
	}

	public void setSubRule(SessionState subRule) {
		this.subRule = subRule;
	}

	public Integer getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(Integer maxRetry) {
		this.maxRetry = maxRetry;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public Boolean getAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(Boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	// the value the rule extracted from a page
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// the rule's name
	public String getName() {
		// Returns the selector field, not ruleName, so setSelector changes what this reports.
		return selector;
	}

	// the XPath or CSS expression
	public String getSelectExpress() {
		// Reads the label field, so setLabel changes it.
		return label;
	}

	public String getStartText() {
		// Returns attrName unchanged; the constructor and setAttrName are its only writers here.
		return attrName;
	}

	// the label rule's template
	public String getLabelCombination() {
		// Reads the rowSelector field, so setRowSelector changes it.
		return rowSelector;
	}

	// the URL of the page the value came from
	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}

	// the HTTP request profile of the nested page
	public SessionState getSession() {
		// The same object as getSubRule, returned without copying.
		return subRule;
	}

	public boolean isUniqueColumn() {
		// Returns the dynamic flag, so setDynamic and isDynamic share their state with this test.
		return dynamic;
	}

	// the next-link settings SYS_VAR_* serve the next page only
	private boolean isSysVar() {
		// A null selector counts as not a system variable, and the prefix test is case-sensitive,
		// so "sys_var_x" is not one.
		return selector != null && selector.startsWith("SYS_VAR_");
	}

	// a rule of the page's data
	public boolean isIndexedRule() {
		// True for a null selector and for every selector without the prefix.
		return !isSysVar();
	}

	// a rule read once for the page, before its rows
	public boolean isHeader() {
		// Needs rowMode exactly "2" and a selector without the prefix, so a nested rule whose
		// selector is "SYS_VAR_X" is a next-page rule but not a header.
		return isNestedMode() && !isSysVar();
	}

	// a rule of the page that the next-link test reads
	public boolean isNextPageRule() {
		// Unlike isHeader it keeps SYS_VAR_ selectors, so every header is also a next-page rule
		// but not the reverse.
		return isNestedMode();
	}

	// orders by row mode first (none: single mode), then by maximum depth (none first)
	public int compareRules(CrawlRule xrule) {
		// Blank or null modes become "1" before comparing and the strings compare
		// lexicographically, so "1" sorts before "2" but "10" also sorts before "2"; a null xrule
		// throws NullPointerException.
		int i = (isSingleMode() ? "1" : rowMode).compareTo(xrule.isSingleMode() ? "1" : xrule.rowMode);
		// Equal modes and depths return 0 even for different rules, so a sorted set ordered this
		// way keeps only one of them.
		if (i == 0) {
			// A null depth counts as Integer.MIN_VALUE. With both modes single, a rule with no
			// depth comes before one with depth 3, and a null depth ties with an explicit
			// Integer.MIN_VALUE.
			return Integer.valueOf(maxDepth == null ? Integer.MIN_VALUE : maxDepth).compareTo(xrule.maxDepth == null ? Integer.MIN_VALUE : xrule.maxDepth);
		} else {
			return i;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int compareTo(Object arg0) {
		// Any argument that is not a CrawlRule throws ClassCastException from this cast.
		return compareRules((CrawlRule) arg0);
	}
}
