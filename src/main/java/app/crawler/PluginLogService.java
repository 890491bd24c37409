package app.crawler;

import java.util.List;

/**
 * 插件日志管理实现
 */
public final class PluginLogService implements LogService{


	private CrawlContext context;

	public PluginLogService(CrawlContext context){
		this.context = context ;
	}
	

	/**
	 * @param siteId 站点ID<BR/>
	 * @param cacheKey the logs' key
	 * @param start 开始位置
	 * @param count 读取的最大个数
	 * @return 站点日志列表,返回站点或插件的日志列表
	 */
	@Override
	public List<CrawlItem> listLogs(Long siteId,String cacheKey,Integer start ,Integer count){

		// 记录最新列表请求时间
		context.getCacheStore().putObjectField(CacheKey.LCDATE2.name(), siteId.toString(), System.currentTimeMillis());

		// 获取当前缓存的URL日志
		return context.getCacheManager().getLogCache().queryLogs(siteId);

	}
	
	/**
	 * 插入一个当前内容文本作为日志
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param message 日志内容
	 */
	@Override
	public void recordText(Long siteId,String cacheKey,String message){
		
		// A null or whitespace-only message is dropped. The item gets no key, type or status.
		if (message == null || "".equals(message.trim())) {
			return ;
		}
		
		CrawlItem statusItem = new CrawlItem();
		statusItem.setLogs(message);
		statusItem.setTimestamp(System.currentTimeMillis());
		statusItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, statusItem);
		
	}
	

	/**
	 * 记录日志，生成新的KEY
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志类型
	 */
	@Override
	public void recordEntry(Long siteId,String cacheKey,String logs,LogCategory category){

		// 如果日志不存在
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		
		// Each call takes a fresh key from keyFor(category), so every entry gets its own key.
		Long key = KeyGenerator.getInstance().keyFor(category);
		CrawlItem statusItem = new CrawlItem();
		statusItem.setKey(key);
		statusItem.setLogs(logs);

		statusItem.setType(category.getType());
		statusItem.setTimestamp(System.currentTimeMillis());
		statusItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, statusItem);
	}
	

	/**
	 * 记录带状态和颜色的日志，生成新的KEY
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志类型
	 * @param level 日志状态
	 */
	@Override
	public void recordStatus(Long siteId, String cacheKey, String logs,LogCategory category,LogLevel level) {
		
		// 如果日志不存在
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		
		Long newKey = KeyGenerator.getInstance().keyFor(category);
		CrawlItem newItem = new CrawlItem();
		newItem.setKey(newKey);
		newItem.setLogs(logs);
		newItem.setType(category.getType());
		newItem.setTimestamp(System.currentTimeMillis());
		newItem.setStatus(level.getStatus());
		newItem.setColor(level.getColor());
		newItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, newItem);

	}

	/**
	 * 记录标准的带超链接的日志，无更新功能，只插入新内容
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志类型
	 * @param level 日志状态
	 * @param remark 超链接地址
	 */
	@Override
	public void recordLog(Long siteId, String cacheKey, String logs,LogCategory category,LogLevel level,String remark){
		
		// 如果日志不存在
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		
		// The remark is stored alongside the status and colour. A null remark is kept as is.
		Long newKey = KeyGenerator.getInstance().keyFor(category);
		CrawlItem newItem = new CrawlItem();
		newItem.setKey(newKey);
		newItem.setLogs(logs);
		newItem.setRemark(remark);
		newItem.setType(category.getType());
		newItem.setTimestamp(System.currentTimeMillis());
		newItem.setStatus(level.getStatus());
		newItem.setColor(level.getColor());
		newItem.setSiteId(siteId);
		
		// 日志存入缓存
		context.getCacheManager().getLogCache().saveLogs(siteId, newItem);

	}

	/**
	 * 记录一条不带KEY的日志
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param message 日志内容
	 */
	@Override
	public void recordMessage(Long siteId,String cacheKey,String message){

		// Blank messages are ignored. This builds the same keyless item as recordText.
		if (message == null || "".equals(message.trim())) {
			return ;
		}

		CrawlItem statusItem = new CrawlItem();
		statusItem.setLogs(message);
		statusItem.setTimestamp(System.currentTimeMillis());
		statusItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, statusItem);
	}
	

	/**
	 * 使用最新的KEY记录日志
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志分类
	 */
	@Override
	public void updateEntry(Long siteId,String cacheKey,String logs,LogCategory category){
		
		// 读取最新的KEY
		Long newKey = KeyGenerator.getInstance().latestKeyFor(category);

		CrawlItem newItem = new CrawlItem();
		newItem.setKey(newKey);
		newItem.setLogs(logs);
		newItem.setType(category.getType());
		newItem.setTimestamp(System.currentTimeMillis());
		newItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, newItem);
	}

	
	/**
	 * 使用最新的KEY记录带状态的更新日志
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志类型
	 * @param level 日志状态
	 */
	@Override
	public void updateStatus(Long siteId,String cacheKey,String logs,LogCategory category,LogLevel level){

		// The key is reused from latestKeyFor(category). setIsUpdate(true) marks the item as an
		// update of that key.
		Long newKey = KeyGenerator.getInstance().latestKeyFor(category);
		CrawlItem statusItem = new CrawlItem();
		statusItem.setKey(newKey);
		statusItem.setLogs(logs);
		statusItem.setStatus(level.getStatus());
		statusItem.setColor(level.getColor());
		statusItem.setIsUpdate(true);
		statusItem.setType(category.getType());
		statusItem.setTimestamp(System.currentTimeMillis());
		statusItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, statusItem);
	}

	
	/**
	 * 使用最新的KEY记录带状态和超链接的更新日志
	 * @param siteId 站点ID
	 * @param cacheKey the logs' key
	 * @param logs 日志格式
	 * @param category 日志类型
	 * @param level 日志状态
	 * @param remark 超链接地址
	 */
	@Override
	public void updateLog(Long siteId,String cacheKey,String logs,LogCategory category,LogLevel level,String remark){
		// 读取最新的KEY
		Long newKey = KeyGenerator.getInstance().latestKeyFor(category);
		CrawlItem newItem = new CrawlItem();
		newItem.setKey(newKey);
		newItem.setLogs(logs);
		newItem.setRemark(remark);
		newItem.setStatus(level.getStatus());
		newItem.setColor(level.getColor());
		newItem.setIsUpdate(true);
		newItem.setType(category.getType());
		newItem.setTimestamp(System.currentTimeMillis());
		newItem.setSiteId(siteId);
		context.getCacheManager().getLogCache().saveLogs(siteId, newItem);
	}

	
	/**
	 * 返回异常信息
	 * @param e 异常
	 * @return 异常的消息
	 */
	@Override
	public String getErrorMessage(Exception e) {

		// This may return null when the exception was created without a message.
		return e.getMessage();
	}

	@Override
	public String format(String format, Object... args) {
		return Messages.get(format, args);
	}
	
	
}
