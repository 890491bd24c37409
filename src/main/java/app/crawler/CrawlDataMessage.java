/*
 * Describes a page to crawl as a Request: its message type, queue name, named values, groups of
 * crawl rules and parent id. A Builder sets these, and only the values and the rule groups can be
 * read back.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;

/**
 * A page to crawl, queued for the {@link CrawlDataHandler}: its values by
 * name and the data rules it is crawled with.
 */
public class CrawlDataMessage extends Request {

	private MessageType type;

	private String queueName;

	private Map<String, Object> params;

	private List<List<CrawlRule>> ruleGroups;

	private Long parentId;

	public static Builder builder() {
		return new Builder();
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public List<List<CrawlRule>> getRuleGroups() {
		return ruleGroups;
	}

	/**
	 * Builds a message.
	 */
	public static class Builder {

		/**
		 * The builder fills this one instance in place, and build returns that same object. A
		 * setter called after build changes the message already handed out.
		 */
		private final CrawlDataMessage message = new CrawlDataMessage();

		public Builder type(MessageType type) {
			message.type = type;
			return this;
		}

		public Builder queueName(String queueName) {
			message.queueName = queueName;
			return this;
		}

		public Builder params(Map<String, Object> params) {
			message.params = params;
			return this;
		}

		public Builder ruleGroups(List<List<CrawlRule>> ruleGroups) {
			message.ruleGroups = ruleGroups;
			return this;
		}

		public Builder parentId(Long parentId) {
			message.parentId = parentId;
			return this;
		}

		public CrawlDataMessage build() {
			return message;
		}
	}
}
