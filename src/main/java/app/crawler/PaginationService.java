package app.crawler;

import java.util.List;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Tells whether a page that a site's URL-fetch plugin fetched has more items
 * than the rules took from it, so that the crawl goes on with it.
 */
public class PaginationService {

	public PaginationCheck checkPagination(PluginDetail plugin, List<List<CrawlRule>> rows, Long siteId, String url,
			final Integer itemCount, final int size) {
		return new PaginationCheck() {
			@Override
			public boolean isContinue() {
				// the plugin's page holds more items than the rules took from it
				return itemCount != null && size < itemCount;
			}
		};
	}

	/**
	 * The plugin's answer.
	 */
	public interface PaginationCheck {
		boolean isContinue();
	}
}
