package app.crawler;

/**
 * The crawl context's url check service.
 */
public interface UrlCheckService {

	/**
	 * @return the URL check of that id
	 */
	UrlCheck findById(Long id);

	/**
	 * Records the answer of a fetch of a site that has a URL check.
	 */
	void updateResult(Long id, FetchResponse response);
}
