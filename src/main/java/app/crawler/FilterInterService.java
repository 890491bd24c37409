package app.crawler;

/**
 * The filter interfaces that a crawl rule may name by id. Nothing in the
 * program creates one, so none is found.
 */
public class FilterInterService {

	/**
	 * @return the comment of the filter interface, null when there is none
	 */
	public String getFilterInterComment(Long id) {
		return null;
	}
}
