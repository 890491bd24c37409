package app.crawler;

/**
 * The URL checks that a site names by its urlCheckId (SiteTaskService's create
 * and update set it). No table keeps a URL check and nothing makes one, so no
 * check of any id is found and a fetch under one has nothing to update.
 */
public class UrlCheckStore implements UrlCheckService {

	/**
	 * Null for every id, so callers never get a check to act on.
	 */
	@Override
	public UrlCheck findById(Long id) {
		return null;
	}

	/**
	 * The response is dropped; nothing is recorded.
	 */
	@Override
	public void updateResult(Long id, FetchResponse response) {
	}
}
