package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * HTTP request service implementation
 */
public final class HttpRequestAdminServiceImpl implements HttpRequestAdminService {

	private CrawlContext context;

	public HttpRequestAdminServiceImpl(CrawlContext context) {
		super();
		this.context = context;
	}

	@Override
	public boolean deleteRequest(Long httpRequestId) {
		return this.context.getHttpRequestService().delete(httpRequestId);
	}

	@Override
	public String getSiteRequestJson(Long siteId) {
		Crawler_SiteTable site = this.context.getSiteService().findSite(
				siteId);
		// An unknown site is an error. A site with no request, or with a request that is not
		// found, gives null.
		if (site == null)
			throw new ServiceException(Messages.get("site.not.found"));

		if (site.getHttpRequestId() == null)
			return null;
		SessionState sessionState = this.context.getHttpRequestService().getRequestInfo(site.getHttpRequestId());
		if (sessionState == null)
			return null;
		JsonBuilder jb = new JsonBuilder();
		// Dates are written in the crawl settings' date format.
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.context.getCrawlSettings().getDateFormat()));
		jb.build();
		return JsonUtil.toJson(sessionState, jb);
	}

	@Override
	public Long createRequest(HttpRequestForm item) {
		Date now = new Date();
		// Fields are trimmed and null stays null. Blank header text is stored as null rather than
		// as an empty Text.
		String name = item.getName() == null ? null : item.getName()
				.trim();
		String userAgent = item.getUserAgent() == null ? null : item.getUserAgent()
				.trim();
		String encoding = item.getEncoding() == null ? null : item.getEncoding()
				.trim();
		String requestHeaders = item.getRequestHeaders() == null ? null : item.getRequestHeaders().trim();
		String payload = item.getPayload() == null ? null : item.getPayload()
				.trim();
		// On create, the created and updated dates are both now, and each save gets a fresh random
		// UUID.
		Crawler_HttpRequestTable table = new Crawler_HttpRequestTable(
				item.getId(), name, userAgent, item.getMethod(), encoding,
				item.getTimeout(), now, now, UUID.randomUUID().toString());
		table.setPayload(payload);

		Text text = null;
		if (requestHeaders != null && !"".equals(requestHeaders)) {
			text = new Text(requestHeaders);
		}
		table.setRequestHeaders(text);

		return this.context.getHttpRequestService().save(table);
	}

	@Override
	public Long updateRequest(HttpRequestForm item) {
		String name = item.getName() == null ? null : item.getName()
				.trim();
		String userAgent = item.getUserAgent() == null ? null : item.getUserAgent()
				.trim();
		String encoding = item.getEncoding() == null ? null : item.getEncoding()
				.trim();
		String requestHeaders = item.getRequestHeaders() == null ? null : item.getRequestHeaders().trim();
		String payload = item.getPayload() == null ? null : item.getPayload()
				.trim();
		// Only the update date is set. Created is passed as null, and a new UUID is generated just
		// as on create.
		Crawler_HttpRequestTable table = new Crawler_HttpRequestTable(
				item.getId(), name, userAgent, item.getMethod(), encoding,
				item.getTimeout(), null, new Date(), UUID.randomUUID().toString());
		table.setPayload(payload);

		Text text = null;
		if (requestHeaders != null && !"".equals(requestHeaders)) {
			text = new Text(requestHeaders);
		}
		table.setRequestHeaders(text);

		return this.context.getHttpRequestService().update(table);
	}

	@Override
	public String listRequestsJson() {
		List<Crawler_HttpRequestTable> instances = this.context.getHttpRequestService().listAll();
		// When the service returns null, an empty list is serialized instead.
		if (instances == null)
			instances = new ArrayList<Crawler_HttpRequestTable>(0);
		JsonBuilder jb = new JsonBuilder();
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.context.getCrawlSettings().getDateFormat()));
		// Text fields such as the request headers need their own adapter.
		jb.registerTypeAdapter(Text.class, new TextAdapter());

		jb.build();
		return JsonUtil.toJson(instances, jb);
	}

	@Override
	public boolean isNameTaken(Long id, String name) {
		return this.context.getHttpRequestService().isNameTaken(id, name);
	}

	@Override
	public boolean recountRequests() {
		// Records a CHR change for the HTTP request table, with no id or key and a count of 0.
		// Nothing is counted here.
		this.context.getDeployService().getFlagService().recordChange(null, Crawler_HttpRequestTable.class.getName(),
				ChangeType.CHR.name(), null, 0);
		return true;
	}

	@Override
	public Integer countRequests() {
		// The CHR name is the key the count is read under, matching the change recorded in
		// recountRequests.
		String tableName = ChangeType.CHR.name();
		return this.context.getLogStatCounter().getCount(tableName, null);
	}

	@Override
	public String listRequestsPageJson(Integer offset, Integer size) {
		List<Crawler_HttpRequestTable> instances = this.context.getHttpRequestService().listPage(offset,
				size);
		if (instances == null)
			instances = new ArrayList<Crawler_HttpRequestTable>(0);
		JsonBuilder jb = new JsonBuilder();
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.context.getCrawlSettings().getDateFormat()));
		jb.registerTypeAdapter(Text.class, new TextAdapter());

		jb.build();
		return JsonUtil.toJson(instances, jb);
	}
}
