package app.crawler;

import java.util.List;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * The crawl context's dedup service: marks the columns a row's duplicate
 * check is made of.
 */
public interface DedupService {

	void register(CrawlRule column, List<CrawlRule> row);
}
