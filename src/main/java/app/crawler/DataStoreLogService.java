/*
 * Writes crawl log rows into the data store and reads them back as CrawlItem objects for one cache
 * key. Every write builds a fresh Crawler_LogTable row stamped with the current time, the cache
 * key as its seq and the site id, then inserts it through the context's data store. The record
 * methods skip blank text and take a key from KeyGenerator.keyFor. The update methods write even
 * blank text, use latestKeyFor and flag the row as an update. listLogs pages ids first and then
 * loads the matching rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_LogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DataStoreLogService implements LogService {

	/**
	 * Supplies the data store, which each method fetches again on every call instead of keeping it
	 * here.
	 */
	private CrawlContext context;

	public DataStoreLogService(CrawlContext context) {
		this.context = context;
	}

	@Override
	public String getErrorMessage(Exception e) {
		// Returns only the exception's message, which may be null, without the class name or
		// cause.
		return e.getMessage();
	}

	@Override
	public String format(String format, Object... args) {
		return Messages.get(format, args);
	}

	@Override
	public List<CrawlItem> listLogs(Long websiteId, String cacheKey, Integer begin, Integer size) {
		DataStore dataStore = this.context.getDataStore();
		// The first query fetches only ids, in creation order, for rows whose seq equals the
		// escaped cache key, from begin up to begin + size. Both begin and size are unboxed, so
		// both must be non-null; with begin 20 and size 10 the range passed is 20 to 30.
		List<Object> result = dataStore.queryRange("select id from " + Crawler_LogTable.class.getName() + " where seq=='" + quoteLiteral(cacheKey) + "' order by createDate asc", begin, begin + size);
		if (result == null || result.isEmpty()) {
			// No matching ids yields null rather than an empty list, so callers must null-check.
			return null;
		}
		// The second query loads the full rows whose id is among the ids collected above, passed
		// as the :p parameter.
		List<Crawler_LogTable> list = dataStore.query("select from " + Crawler_LogTable.class.getName() + " where :p.contains(id)", result);
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<CrawlItem> logList = new ArrayList<CrawlItem>();
		for (Crawler_LogTable model : list) {
			CrawlItem entity = new CrawlItem();
			entity.setKey(model.getKey());
			entity.setLogs(model.getLogs());
			entity.setStatus(model.getStatus());
			entity.setColor(model.getColor());
			entity.setType(model.getType());
			entity.setIsUpdate(model.getIsUpdate());
			// The timestamp is stored as epoch milliseconds taken from the row's creation date.
			entity.setTimestamp(model.getCreateDate().getTime());
			entity.setSiteId(model.getSiteId());
			logList.add(entity);
		}
		return logList;
	}

	/**
	 * Escapes the value for a single-quoted query literal. Backslashes are doubled before quotes
	 * are escaped, otherwise the backslash added for a quote would itself be doubled: a'b becomes
	 * a\'b and a\b becomes a\\b.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public void recordMessage(Long websiteId, String cacheKey, String message) {
		// Empty or whitespace-only messages are dropped without any insert.
		if (message == null || "".equals(message.trim())) {
			return;
		}
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(message);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateStatus(Long websiteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {
		// Unlike recordStatus, there is no blank-text check, the key comes from latestKeyFor
		// instead of keyFor, and the row is flagged as an update.
		Long keyId = KeyGenerator.getInstance().latestKeyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setStatus(logLevel.getStatus());
		entity.setColor(logLevel.getColor());
		entity.setType(logCategory.getType());
		entity.setIsUpdate(true);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateLog(Long websiteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {
		Long keyId = KeyGenerator.getInstance().latestKeyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setStatus(logLevel.getStatus());
		entity.setColor(logLevel.getColor());
		// Builds the same row as updateStatus, plus the remark.
		entity.setRemark(remark);
		entity.setType(logCategory.getType());
		entity.setIsUpdate(true);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateEntry(Long websiteId, String cacheKey, String logs, LogCategory logCategory) {
		// Writes only key, seq, date, text, type and site; status and color stay unset.
		Long keyId = KeyGenerator.getInstance().latestKeyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setType(logCategory.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordText(Long websiteId, String cacheKey, String message) {
		// Follows the same steps as recordMessage: blank text is skipped and no key, status or
		// type is set.
		if (message == null || "".equals(message.trim())) {
			return;
		}
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(message);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordStatus(Long websiteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		Long keyId = KeyGenerator.getInstance().keyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setStatus(logLevel.getStatus());
		entity.setColor(logLevel.getColor());
		entity.setType(logCategory.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordLog(Long websiteId, String cacheKey, String logs, LogCategory logCategory, LogLevel logLevel, String remark) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		Long keyId = KeyGenerator.getInstance().keyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setStatus(logLevel.getStatus());
		entity.setColor(logLevel.getColor());
		entity.setRemark(remark);
		entity.setType(logCategory.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordEntry(Long websiteId, String cacheKey, String logs, LogCategory logCategory) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		Long keyId = KeyGenerator.getInstance().keyFor(logCategory);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(logs);
		entity.setType(logCategory.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

}
