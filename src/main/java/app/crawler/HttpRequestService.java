package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.util.List;

/**
 * The crawl context's http request service: the HTTP request profiles in the
 * database, as {@link HttpRequestStore} offers them.
 */
public interface HttpRequestService {

	/**
	 * True when a profile other than id holds the name; with a null id, any holder counts.
	 */
	boolean isNameTaken(Long id, String name);

	/**
	 * Null when no profile has the id.
	 */
	SessionState getRequestInfo(Long pHttpRequestId);

	Long create(String pName, String pEncoding, String pRequestHeaders, String pMethod);

	Long save(Crawler_HttpRequestTable shr);

	Long updateRequest(Long pRequestId, String pEncoding, String pRequestHeaders);

	Long update(Crawler_HttpRequestTable pTable);

	List<Crawler_HttpRequestTable> listAll();

	Crawler_HttpRequestTable getTableById(Long pId);

	boolean delete(Long id);

	Crawler_HttpRequestTable findByName(String name);

	List<Crawler_HttpRequestTable> listPage(Integer offset, Integer size);
}
