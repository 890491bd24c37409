package app.crawler;

import java.util.List;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Marks a unique column of a row, so that its value goes into the row's
 * duplicate check when the row is saved.
 */
public class UniqueRegistry implements DedupService {

	@Override
	public void register(CrawlRule column, List<CrawlRule> row) {
		column.setUnique("true");
	}
}
