package app.crawler;

import java.util.List;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Asks a site's plugin whether a crawl goes on to the next page.
 */
public class PaginationService {

	public PaginationCheck checkPagination(PluginDetail plugin, List<List<CrawlRule>> rows, Long siteId, String url,
			Integer itemCount, int size) {
		throw new UnsupportedOperationException("issue 9");
	}

	/**
	 * The plugin's answer.
	 */
	public interface PaginationCheck {
		boolean isContinue();
	}
}
