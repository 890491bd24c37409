package app.crawler;

/**
 * The bots' repository as SpiderService uses it (SpiderRepository).
 */
public interface AccessPolicy {

	String getSecret();

	boolean isExpired(Long ownerId);

	Long getOwnerId(AccountRef bot);

	boolean isAllowed(AccountRef bot);

	Integer getLimit();

	Integer parseCode(String url);

	String formatRange(String type, Integer offset, Integer max);

	boolean isReady();
}
