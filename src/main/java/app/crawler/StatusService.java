package app.crawler;

/**
 * Switches the live log of the crawl or of a site on and off and reads it.
 */
public interface StatusService {

	boolean updateFlag(Long id, boolean flag);

	String buildKey(Long id, Integer offset, Integer limit);
}
