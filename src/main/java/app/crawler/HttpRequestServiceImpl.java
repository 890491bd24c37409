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
public final class HttpRequestServiceImpl implements RecordService {

	private CrawlContext daoFactory;

	public HttpRequestServiceImpl(CrawlContext daoFactory) {
		super();
		this.daoFactory = daoFactory;
	}

	@Override
	public boolean exists(Long httpRequestId) {
		return this.daoFactory.getHttpRequestService().delete(httpRequestId);
	}

	@Override
	public String findLabel(Long siteId) {
		Crawler_SiteTable site = this.daoFactory.getSiteService().findSite(
				siteId);
		if (site == null)
			throw new CrawlException2(Messages.get("site.not.found"));

		if (site.getHttpRequestId() == null)
			return null;
		SessionState sessionState = this.daoFactory.getHttpRequestService().getRequestInfo(site.getHttpRequestId());
		if (sessionState == null)
			return null;
		JsonBuilder jb = new JsonBuilder();
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.daoFactory.getCrawlSettings().getDateFormat()));
		jb.build();
		return JsonUtil.toJson(sessionState, jb);
	}

	@Override
	public Long countBy(RecordItem item) {
		Date now = new Date();
		String groupLabel = item.getName() == null ? null : item.getName()
				.trim();
		String template = item.getAddress() == null ? null : item.getAddress()
				.trim();
		String filter = item.getSummary() == null ? null : item.getSummary()
				.trim();
		String tag = item.getNote() == null ? null : item.getNote().trim();
		String stringMap = item.getExtra() == null ? null : item.getExtra()
				.trim();
		Crawler_HttpRequestTable instance = new Crawler_HttpRequestTable(
				item.getId(), groupLabel, template, item.getLabel(), filter,
				item.getCount(), now, now, UUID.randomUUID().toString());
		instance.setPayload(stringMap);

		Text text = null;
		if (tag != null && !"".equals(tag)) {
			text = new Text(tag);
		}
		instance.setRequestHeaders(text);

		return this.daoFactory.getHttpRequestService().save(instance);
	}

	@Override
	public Long totalBy(RecordItem item) {
		String groupLabel = item.getName() == null ? null : item.getName()
				.trim();
		String template = item.getAddress() == null ? null : item.getAddress()
				.trim();
		String filter = item.getSummary() == null ? null : item.getSummary()
				.trim();
		String tag = item.getNote() == null ? null : item.getNote().trim();
		String stringMap = item.getExtra() == null ? null : item.getExtra()
				.trim();
		Crawler_HttpRequestTable instance = new Crawler_HttpRequestTable(
				item.getId(), groupLabel, template, item.getLabel(), filter,
				item.getCount(), null, new Date(), UUID.randomUUID().toString());
		instance.setPayload(stringMap);

		Text text = null;
		if (tag != null && !"".equals(tag)) {
			text = new Text(tag);
		}
		instance.setRequestHeaders(text);

		return this.daoFactory.getHttpRequestService().update(instance);
	}

	@Override
	public String describe() {
		List<Crawler_HttpRequestTable> instances = this.daoFactory.getHttpRequestService().listAll();
		if (instances == null)
			instances = new ArrayList<Crawler_HttpRequestTable>(0);
		JsonBuilder jb = new JsonBuilder();
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.daoFactory.getCrawlSettings().getDateFormat()));
		jb.registerTypeAdapter(Text.class, new TextAdapter());

		jb.build();
		return JsonUtil.toJson(instances, jb);
	}

	@Override
	public boolean matches(Long id, String name) {
		return this.daoFactory.getHttpRequestService().isNameTaken(id, name);
	}

	@Override
	public boolean isReady() {
		this.daoFactory.getDeployService().getFlagService().recordChange(null, Crawler_HttpRequestTable.class.getName(),
				ChangeType.CHR.name(), null, 0);
		return true;
	}

	@Override
	public Integer nextSequence() {
		Integer partition = 0;
		String tableName = ChangeType.CHR.name();
		Integer seq = this.daoFactory.getLogStatCounter().getCount(tableName, null);
		return seq;
	}

	@Override
	public String formatRange(Integer partition, Integer updateVersion) {
		List<Crawler_HttpRequestTable> instances = this.daoFactory.getHttpRequestService().listPage(partition,
				updateVersion);
		if (instances == null)
			instances = new ArrayList<Crawler_HttpRequestTable>(0);
		JsonBuilder jb = new JsonBuilder();
		jb.registerTypeAdapter(Date.class, new DateAdapter(
				this.daoFactory.getCrawlSettings().getDateFormat()));
		jb.registerTypeAdapter(Text.class, new TextAdapter());

		jb.build();
		return JsonUtil.toJson(instances, jb);
	}
}
