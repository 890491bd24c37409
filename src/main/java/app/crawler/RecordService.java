package app.crawler;

/**
 * The HTTP request profiles behind {@link DeployRuleService}, as
 * {@link HttpRequestServiceImpl} offers them.
 */
public interface RecordService {

	boolean exists(Long httpRequestId);

	String findLabel(Long siteId);

	Long countBy(HttpRequestForm item);

	Long totalBy(HttpRequestForm item);

	String describe();

	boolean matches(Long id, String name);

	boolean isReady();

	Integer nextSequence();

	String formatRange(Integer partition, Integer updateVersion);
}
