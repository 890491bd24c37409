package app.crawler;

import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Runs an extracted rule through the processors: a link of an absolute rule is
 * made absolute, a rule that fetches a nested page gets that page as its value,
 * and a rule that downloads files hands them to its file-save plugin.
 */
public class DefaultRuleExecutor implements RuleExecutor<CrawlRule> {

	private final CrawlContext context;

	private final NestedFetchProcessor nestedFetch;

	public DefaultRuleExecutor(CrawlContext context) {
		this.context = context;
		this.nestedFetch = new NestedFetchProcessor(context);
	}

	@Override
	public void execute(CrawlRule rule, List<CrawlRule> row, List<List<CrawlRule>> rows, Map<String, String> params) {
		// a rule marked absolute (isAbsolute) gets its link resolved against the page's URL
		if (rule.isEnabled() && rule.getSourceText() != null && rule.getValue() != null && !"".equals(rule.getValue())) {
			rule.setValue(UrlUtils.resolveAbsoluteUrl(rule.getSourceText(), rule.getValue().trim()));
		}
		nestedFetch.fetchNestedResources(rule, row, rows, params, new ResultSink<CrawlRule>() {
			@Override
			public void accept(CrawlRule rule, List<CrawlRule> row, List<List<CrawlRule>> rows, Map<String, String> params) {
			}
		});
		// isDownload: the files the regex finds go to the file-save plugin, the value gets the saved files' links
		if (rule.isMultiple() && rule.getNextRule() != null && rule.getValue() != null) {
			rule.setValue(context.getFileSaveRunner().runPlugin(rule.getNextRule(), rule.getValue(), rule.getFormat(),
					rule.getSourceText(), rule.getReplacement(), rule.getGroupId(), rule.getNextRule().getConfigId()));
		}
	}
}
