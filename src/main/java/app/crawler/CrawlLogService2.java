package app.crawler;

import com.evsaro.crawler.model.Crawler_LogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CrawlLogService2 implements LogService {

	private CrawlContext context;

	public CrawlLogService2(CrawlContext context) {
		this.context = context;
	}

	@Override
	public String getErrorMessage(Exception e) {
		return e.getMessage();
	}

	@Override
	public String format(String format, Object... args) {
		return Messages.format(format, args);
	}

	@Override
	public List<CrawlItem> listLogs(Long websiteId, String key, Integer begin, Integer end) {
		DataStore dataStore = this.context.getDataStore();
		List<Object> result = dataStore.queryRange("select id from " + Crawler_LogTable.class.getName() + " where seq=='" + quoteLiteral(key) + "' order by createDate asc", begin, begin + end);
		if (result == null || result.isEmpty()) {
			return null;
		}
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
			entity.setTimestamp(model.getCreateDate().getTime());
			entity.setSiteId(model.getSiteId());
			logList.add(entity);
		}
		return logList;
	}

	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public void recordMessage(Long websiteId, String key, String fileName) {
		if (fileName == null || "".equals(fileName.trim())) {
			return;
		}
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setSeq(key);
		entity.setCreateDate(new Date());
		entity.setLogs(fileName);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateStatus(Long websiteId, String cacheKey, String key, LogCategory location, LogLevel level) {
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.latestKeyFor(location);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setStatus(level.getStatus());
		entity.setColor(level.getColor());
		entity.setType(location.getType());
		entity.setIsUpdate(true);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateLog(Long websiteId, String cacheKey, String key, LogCategory syslog, LogLevel debug, String remark) {
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.latestKeyFor(syslog);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setStatus(debug.getStatus());
		entity.setColor(debug.getColor());
		entity.setRemark(remark);
		entity.setType(syslog.getType());
		entity.setIsUpdate(true);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void updateEntry(Long websiteId, String cacheKey, String key, LogCategory debug) {
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.latestKeyFor(debug);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setType(debug.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordText(Long websiteId, String key, String fileName) {
		if (fileName == null || "".equals(fileName.trim())) {
			return;
		}
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setSeq(key);
		entity.setCreateDate(new Date());
		entity.setLogs(fileName);
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordStatus(Long websiteId, String cacheKey, String key, LogCategory location, LogLevel level) {
		if (key == null || "".equals(key.trim())) {
			return;
		}
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.keyFor(location);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setStatus(level.getStatus());
		entity.setColor(level.getColor());
		entity.setType(location.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordLog(Long websiteId, String cacheKey, String key, LogCategory location, LogLevel level, String filterSelector) {
		if (key == null || "".equals(key.trim())) {
			return;
		}
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.keyFor(location);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setStatus(level.getStatus());
		entity.setColor(level.getColor());
		entity.setRemark(filterSelector);
		entity.setType(location.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

	@Override
	public void recordEntry(Long websiteId, String cacheKey, String key, LogCategory debug) {
		if (key == null || "".equals(key.trim())) {
			return;
		}
		KeyGenerator keyGen = KeyGenerator.getInstance();
		Long keyId = keyGen.keyFor(debug);
		Crawler_LogTable entity = new Crawler_LogTable();
		entity.setKey(keyId);
		entity.setSeq(cacheKey);
		entity.setCreateDate(new Date());
		entity.setLogs(key);
		entity.setType(debug.getType());
		entity.setSiteId(websiteId);
		DataStore dataStore = this.context.getDataStore();
		dataStore.insert(entity);
	}

}
