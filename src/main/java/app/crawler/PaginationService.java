package app.crawler;

import java.util.List;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Tells whether a page that a site's URL-fetch plugin fetched has more items
 * than the rules took from it, so that the crawl goes on with it. No fetch
 * tells how many items its page holds yet (FetchResponse.getItemCount() is
 * null), so the answer is no.
 */
public class PaginationService {

	public PaginationCheck checkPagination(PluginDetail plugin, List<List<CrawlRule>> rows, Long siteId, String url,
			final Integer itemCount, final int size) {
		return new PaginationCheck() {
			@Override
			public boolean isContinue() {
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
