package app.crawler;

/**
 * The HTTP request profiles behind {@link DeployRuleService}, as
 * {@link HttpRequestAdminServiceImpl} offers them.
 */
public interface HttpRequestAdminService {

	boolean deleteRequest(Long httpRequestId);

	String getSiteRequestJson(Long siteId);

	Long createRequest(HttpRequestForm item);

	Long updateRequest(HttpRequestForm item);

	String listRequestsJson();

	boolean isNameTaken(Long id, String name);

	/**
	 * The implementation always returns true; it only records a change.
	 */
	boolean recountRequests();

	Integer countRequests();

	String listRequestsPageJson(Integer offset, Integer size);
}
