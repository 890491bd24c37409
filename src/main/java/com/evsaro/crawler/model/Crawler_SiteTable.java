package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.identity.LongIdentity;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * 采集器配置表
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class Crawler_SiteTable implements KeyedEntity, Serializable, javax.jdo.spi.PersistenceCapable {

	/**
	 * Pinned serialization version. Java serialization refuses a stream whose version differs, so
	 * changing this stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -4488893161776351813L;
	// #region 主键
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	// #region 关键字
	@Persistent
	private String name;

	/**
	 * 入口网址
	 */
	@Persistent
	@Column(jdbcType="VARCHAR", length=3000)
	private String url;

	/**
	 * 网址描述
	 */
	@Persistent
	private String desc;

	/**
	 * 站点最多页面
	 */
	@Persistent
	private Integer maxSize;

	/**
	 * 是否自动填充
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isAuto;

	/**
	 * 是否允许重复
	 * 除了开始页是否需要重复
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isRepeat;
	
	/**
	 * 是否循环
	 * 采集一次后，根据页面,getNext变为0，是否循环再跑一次
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isLoop;

	/**
	 * 是否合并
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isMerge;

	/**
	 * 是否允许相同数据存入
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isRepeatData;
	/**
	 * 网页是否重复的验证，依据这个字段来。(一般在回溯的时候才验证,不用每次都验证)
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=32)
	private String cacheMd5Digest;

	/**
	 * list url和page url过期时间
	 */
	@Persistent
	private Integer expiredDaysUrl;

	/**
	 * 采集完成时间 是否更新为当前时间
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isRealtimeCrawl;

	/**
	 * 是否反序采集
	 * 从最后一页采集到第一页(最新)
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isReverse;

	/**
	 * 一次采集列表页面限制
	 */
	@Persistent
	private Integer crawlNumLimit;

	/**
	 * list页网址过滤
	 */
	@Persistent
	private String urlCheckRegex;

	/**
	 * 是否不保存数据
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isNotSaveData;

	/**
	 * 是否不保存重复数据
	 */
	@Persistent
	@Column(jdbcType="CHAR", length=1)
	private String isNotSaveRepeatData;

	/**
	 * 默认使用urlfetch插件
	 */
	@Persistent
	private Long urlfetchPluginId;

	/**
	 * 默认使用的代理
	 */
	@Persistent
	private Long httpRequestId;

	/**
	 * 创建时间
	 */
	@Persistent
	private Date createDate;

	/**
	 * 更新时间
	 */
	@Persistent
	private Date updateDate;

	/**
	 * 使用的queue
	 */
	@Persistent
	private String queueName;

	/**
	 * 部署的queue
	 */
	@Persistent
	private String deployQueueName;

	/**
	 * 起始url所在的siteId
	 */
	@Persistent
	private Long urlOriginSiteId;

	/**
	 * 入口页面有更新进行二次采集
	 */
	@Persistent
	private Boolean newDataInEndPage = false;

	/**
	 * 一次获得列表页以后最多可加入的URL数(0:代表不放入URL或不抓取列表页)
	 */
	@Persistent
	private Integer maxCrawlQueueLimit;

	/**
	 * 更新方式(0:增量方式;全量方式,一般用于一些分页的采集,有些站点的分页只显示最近5篇信息,必须全量)
	 */
	@Persistent
	private Integer updateMode;

	/**
	 * 使用的http状态验证
	 */
	@Persistent
	private Long urlCheckId;

	/**
	 * 处理session的模式(0:不用session,1:login session方式,2:需要传播session)
	 */
	@Persistent
	private Integer sessionMode;

	/**
	 * 是否支持javascript 默认不支持
	 */
	@Persistent
	private Boolean javaScript;

	/**
	 * 每个url的间隔 单位秒
	 */
	@Persistent
	private Integer delay = 0;

	/**
	 * 是否自动设定爬虫时间
	 */
	@Persistent
	private Boolean autoInterval;

	/**
	 * 爬虫间隔时间
	 */
	@Persistent
	private Integer interval;

	/**
	 * 爬虫最小时间
	 */
	@Persistent
	private Integer intervalMin;

	/**
	 * 爬虫最大时间
	 */
	@Persistent
	private Integer intervalMax;

	/**
	 * pin2Sidebar
	 */
	@Persistent
	private Boolean pin2Sidebar;

	// #endregion

	/**
	 * 构造函数
	 */
	public Crawler_SiteTable() {

	}

	/**
	 * 构造函数
	 */
	public Crawler_SiteTable(Long id, String name, String url, String desc,
			Integer maxSize, String isAuto, String isRepeat, String isLoop,
			String isMerge, String isRepeatData, String cacheMd5Digest,
			Integer expiredDaysUrl, String isRealtimeCrawl, String isReverse,
			Integer crawlNumLimit, String urlCheckRegex, String isNotSaveData,
			String isNotSaveRepeatData, Long urlfetchPluginId,
			Long httpRequestId, String queueName, String deployQueueName,
			Long urlOriginSiteId, Boolean newDataInEndPage,
			Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId,
			Integer sessionMode, Integer delay, Boolean autoInterval,
			Integer interval, Integer intervalMin, Integer intervalMax,
			Boolean pin2Sidebar) {
		// Copies each argument into its field by plain assignment rather than through the jdoSet*
		// helpers. The result is the same, because a freshly constructed object has no state
		// manager and the helpers would take their direct path anyway. javaScript, createDate and
		// updateDate are not parameters and stay null. delay and newDataInEndPage take whatever is
		// passed, null included, which replaces their initializer defaults of 0 and false.
		super();
		// A null id is left for the IDENTITY value strategy, under which the datastore assigns the
		// key when the object is persisted.
		this.id = id;
		this.name = name;
		this.url = url;
		this.desc = desc;
		this.maxSize = maxSize;
		this.isAuto = isAuto;
		this.isRepeat = isRepeat;
		this.isLoop = isLoop;
		this.isMerge = isMerge;
		this.isRepeatData = isRepeatData;
		this.cacheMd5Digest = cacheMd5Digest;
		this.expiredDaysUrl = expiredDaysUrl;
		this.isRealtimeCrawl = isRealtimeCrawl;
		this.isReverse = isReverse;
		this.crawlNumLimit = crawlNumLimit;
		this.urlCheckRegex = urlCheckRegex;
		this.isNotSaveData = isNotSaveData;
		this.isNotSaveRepeatData = isNotSaveRepeatData;
		this.urlfetchPluginId = urlfetchPluginId;
		this.httpRequestId = httpRequestId;
		this.queueName = queueName;
		this.deployQueueName = deployQueueName;
		this.urlOriginSiteId = urlOriginSiteId;
		this.newDataInEndPage = newDataInEndPage;
		this.maxCrawlQueueLimit = maxCrawlQueueLimit;
		this.updateMode = updateMode;
		this.urlCheckId = urlCheckId;
		this.sessionMode = sessionMode;
		this.delay = delay;
		this.autoInterval = autoInterval;
		this.interval = interval;
		this.intervalMax = intervalMax;
		this.intervalMin = intervalMin;
		this.pin2Sidebar=pin2Sidebar;
	}

	/**
	 * 是否有新数据在入口页面
	 * 
	 * @return
	 */
	public boolean isNewDataInEndPage() {
		// Reads through the getter so a managed object can load the field first. A null Boolean
		// counts as false instead of failing on unboxing.
		Boolean data = this.getNewDataInEndPage();
		if (data != null && data) {
			return true;
		}
		return false;
	}

	/**
	 * 是否不保存重复数据
	 * @return 
	 */
	public boolean isNotSaveRepeatData() {
		// Only "Y" or "y" gives true. null, "N", " Y" or any other text gives false, because
		// equalsIgnoreCase returns false for a null argument.
		if ("Y".equalsIgnoreCase((this.getIsNotSaveRepeatData()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否存入数据仓库
	 * @return
	 */
	public boolean isSaveData() {
		// Inverted flag: returns false only when isNotSaveData is "Y" or "y". For example, null
		// gives true (save), "N" gives true, and "y" gives false.
		if ("Y".equalsIgnoreCase((this.getIsNotSaveData()))) {
			return false;
		}
		return true;
	}

	/**
	 * 是否反序列抓取
	 * @return
	 */
	public boolean isReverse() {
		// Same "Y"-only test as the other flag helpers, so a row whose isReverse column is null
		// reads as not reversed.
		if ("Y".equalsIgnoreCase((this.getIsReverse()))) {
			return true;
		}
		return false;
	}

	/**
	 * 页面是否完成后修改时间为当前时间
	 * true=以完成时间作为更新时间
	 * @return
	 */
	public boolean isRealtimeCrawl() {
		// Anything but "Y" or "y" in isRealtimeCrawl, including null or an empty string, yields
		// false.
		if ("Y".equalsIgnoreCase((this.getIsRealtimeCrawl()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否自动重新抓取
	 * @return
	 */
	public boolean isAuto() {
		// Reads isAuto via its getter, so an unloaded value on a managed object is fetched before
		// the comparison.
		if ("Y".equalsIgnoreCase((this.getIsAuto()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否允许相同数据存入仓库
	 * @return
	 */
	public boolean isRepeatData() {
		// "Y" allows identical data to be stored again; null or any other value gives false.
		if ("Y".equalsIgnoreCase((this.getIsRepeatData()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否允许相同页面重复抓取
	 * @return
	 */
	public boolean isRepeat() {
		// Tests isRepeat, not isRepeatData; the two flags are independent columns with separate
		// helpers.
		if ("Y".equalsIgnoreCase((this.getIsRepeat()))) {
			return true;
		}
		return false;
	}
	/**
	 * 是否循环抓取
	 * @return
	 */
	public boolean isLoop() {
		// Same case-insensitive "Y" test, applied to isLoop.
		if ("Y".equalsIgnoreCase((this.getIsLoop()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否合并数据
	 * @return
	 */
	public boolean isMerge() {
		// Same case-insensitive "Y" test, applied to isMerge; null reads as false.
		if ("Y".equalsIgnoreCase((this.getIsMerge()))) {
			return true;
		}
		return false;
	}



	/**
	 * Returns the raw id field. jdoGetid does exactly the same, so the identity field is never
	 * fetched lazily from the state manager.
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Goes through jdoSetid. Unlike the other setters, that helper passes the change to the state
	 * manager whenever one is attached, whatever jdoFlags holds.
	 */
	public void setId(Long id) {
		jdoSetid(this, id);
	}

	/**
	 * Like every other getter from here on except getId, reads through its jdoGet helper, so a
	 * managed field that is not yet loaded is fetched from the state manager before it is
	 * returned.
	 */
	public String getName() {
		return jdoGetname(this);
	}

	/**
	 * Like every other setter from here on, writes through its jdoSet helper. On a managed object
	 * with nonzero jdoFlags, the state manager receives both the old and the new value and is left
	 * to store the change.
	 */
	public void setName(String name) {
		jdoSetname(this, name);
	}

	public String getUrl() {
		return jdoGeturl(this);
	}

	/**
	 * The url column is VARCHAR(3000); a longer string does not fit the declared column width.
	 */
	public void setUrl(String url) {
		jdoSeturl(this, url);
	}

	public String getDesc() {
		return jdoGetdesc(this);
	}

	public void setDesc(String desc) {
		jdoSetdesc(this, desc);
	}

	public Integer getMaxSize() {
		return jdoGetmaxSize(this);
	}

	public void setMaxSize(Integer maxSize) {
		jdoSetmaxSize(this, maxSize);
	}

	public String getIsAuto() {
		return jdoGetisAuto(this);
	}

	public void setIsAuto(String isAuto) {
		jdoSetisAuto(this, isAuto);
	}

	public String getIsRepeat() {
		return jdoGetisRepeat(this);
	}

	public void setIsRepeat(String isRepeat) {
		jdoSetisRepeat(this, isRepeat);
	}

	public String getIsRepeatData() {
		return jdoGetisRepeatData(this);
	}

	public void setIsRepeatData(String isRepeatData) {
		jdoSetisRepeatData(this, isRepeatData);
	}

	/**
	 * The column is CHAR(32), the length of a hexadecimal MD5 digest; a longer value does not fit.
	 */
	public String getCacheMd5Digest() {
		return jdoGetcacheMd5Digest(this);
	}

	public void setCacheMd5Digest(String cacheMd5Digest) {
		jdoSetcacheMd5Digest(this, cacheMd5Digest);
	}

	public String getIsLoop() {
		return jdoGetisLoop(this);
	}

	public void setIsLoop(String isLoop) {
		jdoSetisLoop(this, isLoop);
	}

	public String getIsMerge() {
		return jdoGetisMerge(this);
	}

	public void setIsMerge(String isMerge) {
		jdoSetisMerge(this, isMerge);
	}

	public String getIsRealtimeCrawl() {
		return jdoGetisRealtimeCrawl(this);
	}

	public void setIsRealtimeCrawl(String isRealtimeCrawl) {
		jdoSetisRealtimeCrawl(this, isRealtimeCrawl);
	}

	public Integer getCrawlNumLimit() {
		return jdoGetcrawlNumLimit(this);
	}

	public void setCrawlNumLimit(Integer crawlNumLimit) {
		jdoSetcrawlNumLimit(this, crawlNumLimit);
	}

	public String getUrlCheckRegex() {
		return jdoGeturlCheckRegex(this);
	}

	public void setUrlCheckRegex(String urlCheckRegex) {
		jdoSeturlCheckRegex(this, urlCheckRegex);
	}

	public String getIsNotSaveData() {
		return jdoGetisNotSaveData(this);
	}

	public void setIsNotSaveData(String isNotSaveData) {
		jdoSetisNotSaveData(this, isNotSaveData);
	}

	public String getIsNotSaveRepeatData() {
		return jdoGetisNotSaveRepeatData(this);
	}

	public void setIsNotSaveRepeatData(String isNotSaveRepeatData) {
		jdoSetisNotSaveRepeatData(this, isNotSaveRepeatData);
	}

	/**
	 * Returns the Integer as stored, which may be null if it was never set; callers unboxing it
	 * must handle that.
	 */
	public Integer getExpiredDaysUrl() {
		return jdoGetexpiredDaysUrl(this);
	}

	public void setExpiredDaysUrl(Integer expiredDaysUrl) {
		jdoSetexpiredDaysUrl(this, expiredDaysUrl);
	}

	public Long getUrlfetchPluginId() {
		return jdoGeturlfetchPluginId(this);
	}

	public void setUrlfetchPluginId(Long urlfetchPluginId) {
		jdoSeturlfetchPluginId(this, urlfetchPluginId);
	}

	public Long getHttpRequestId() {
		return jdoGethttpRequestId(this);
	}

	public void setHttpRequestId(Long httpRequestId) {
		jdoSethttpRequestId(this, httpRequestId);
	}

	public Date getCreateDate() {
		return jdoGetcreateDate(this);
	}

	public void setCreateDate(Date createDate) {
		jdoSetcreateDate(this, createDate);
	}

	public Date getUpdateDate() {
		return jdoGetupdateDate(this);
	}

	public void setUpdateDate(Date updateDate) {
		jdoSetupdateDate(this, updateDate);
	}

	public String getIsReverse() {
		return jdoGetisReverse(this);
	}

	public void setIsReverse(String isReverse) {
		jdoSetisReverse(this, isReverse);
	}

	public String getQueueName() {
		return jdoGetqueueName(this);
	}

	public void setQueueName(String queueName) {
		jdoSetqueueName(this, queueName);
	}

	public String getDeployQueueName() {
		return jdoGetdeployQueueName(this);
	}

	public void setDeployQueueName(String deployQueueName) {
		jdoSetdeployQueueName(this, deployQueueName);
	}

	public Long getUrlOriginSiteId() {
		return jdoGeturlOriginSiteId(this);
	}

	public void setUrlOriginSiteId(Long urlOriginSiteId) {
		jdoSeturlOriginSiteId(this, urlOriginSiteId);
	}

	/**
	 * Returns the wrapper and may be null after setNewDataInEndPage(null). isNewDataInEndPage is
	 * the null-tolerant form.
	 */
	public Boolean getNewDataInEndPage() {
		return jdoGetnewDataInEndPage(this);
	}

	public void setNewDataInEndPage(Boolean newDataInEndPage) {
		jdoSetnewDataInEndPage(this, newDataInEndPage);
	}

	public Integer getMaxCrawlQueueLimit() {
		return jdoGetmaxCrawlQueueLimit(this);
	}

	public void setMaxCrawlQueueLimit(Integer maxCrawlQueueLimit) {
		jdoSetmaxCrawlQueueLimit(this, maxCrawlQueueLimit);
	}

	public Integer getUpdateMode() {
		return jdoGetupdateMode(this);
	}

	public void setUpdateMode(Integer updateMode) {
		jdoSetupdateMode(this, updateMode);
	}

	public Long getUrlCheckId() {
		return jdoGeturlCheckId(this);
	}

	public void setUrlCheckId(Long urlCheckId) {
		jdoSeturlCheckId(this, urlCheckId);
	}

	public Integer getSessionMode() {
		return jdoGetsessionMode(this);
	}

	public void setSessionMode(Integer sessionMode) {
		jdoSetsessionMode(this, sessionMode);
	}

	public Boolean getJavaScript() {
		return jdoGetjavaScript(this);
	}

	public void setJavaScript(Boolean javaScript) {
		jdoSetjavaScript(this, javaScript);
	}

	/**
	 * May return null if the full constructor or setDelay was given null, despite the field's
	 * initializer of 0.
	 */
	public Integer getDelay() {
		return jdoGetdelay(this);
	}

	public void setDelay(Integer delay) {
		jdoSetdelay(this, delay);
	}

	public Boolean getAutoInterval() {
		return jdoGetautoInterval(this);
	}

	public void setAutoInterval(Boolean autoInterval) {
		jdoSetautoInterval(this, autoInterval);
	}

	public Integer getInterval() {
		return jdoGetinterval(this);
	}

	public void setInterval(Integer interval) {
		jdoSetinterval(this, interval);
	}

	public Integer getIntervalMin() {
		return jdoGetintervalMin(this);
	}

	public void setIntervalMin(Integer intervalMin) {
		jdoSetintervalMin(this, intervalMin);
	}

	public Integer getIntervalMax() {
		return jdoGetintervalMax(this);
	}

	public void setIntervalMax(Integer intervalMax) {
		jdoSetintervalMax(this, intervalMax);
	}

	public Boolean getPin2Sidebar() {
		return jdoGetpin2Sidebar(this);
	}

	public void setPin2Sidebar(Boolean pin2Sidebar) {
		jdoSetpin2Sidebar(this, pin2Sidebar);
	}

	/**
	 * Returns the raw id field without going through the state manager. It is null until the
	 * datastore assigns an id or one is copied in from an object id.
	 */
	@Override
	public Object primaryKey() {
		return id;
	}

	
	/**
	 * The attached JDO state manager. While it is null the object is unmanaged and every accessor
	 * helper acts on the fields directly. It is transient, so serialization does not write it.
	 */
	protected transient StateManager jdoStateManager;
	/**
	 * Access state read by the helpers. Getters read the field directly when it is zero or
	 * negative; setters write directly only when it is exactly zero. Any other value sends the
	 * access through the state manager. Set to LOAD_REQUIRED when a manager is first attached.
	 */
	protected transient byte jdoFlags;
	/**
	 * One flag byte per field in field-number order, passed to the registry. Entry 9, for id,
	 * differs from all the others.
	 */
	private static final byte[] jdoFieldFlags;
	/**
	 * Always null, because the class has no persistent superclass. It is still passed to
	 * registerClass.
	 */
	private static final Class jdoPersistenceCapableSuperclass;
    /**
     * Field classes, index-aligned with jdoFieldNames.
     */
    private static final Class[] jdoFieldTypes;
    /**
     * Initialized in its own declaration. Because this appears before the static block, it is
     * already filled when the block hands it to registerClass.
     */
    private static final String[] jdoFieldNames = __jdoFieldNamesInit();
    /**
     * Zero, so this class's field numbers start at 0 and the relative and absolute numbers
     * coincide.
     */
    private static final int jdoInheritedFieldCount;
    static {
    	// Builds the remaining tables before registration, because registerClass takes them as
    	// arguments. If any listed type fails to load, it surfaces as NoClassDefFoundError during
    	// class initialization.
    	jdoFieldTypes = __jdoFieldTypesInit();
    	jdoFieldFlags = __jdoFieldFlagsInit();
    	jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
    	jdoPersistenceCapableSuperclass = __jdoPersistenceCapableSuperclassInit();
    	// Registers the metadata together with a fresh instance, on which the runtime can call
    	// jdoNewInstance. That instance is created while the class is still initializing, so the
    	// no-arg constructor must not rely on static state set after this point.
    	JDOImplHelper.registerClass(___jdo$loadClass("com.evsaro.crawler.model.Crawler_SiteTable"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Crawler_SiteTable());
    }
	
	/**
	 * Pushes a LongIdentity's key into field 9 (id) through the consumer. A null consumer throws
	 * IllegalArgumentException first; any other oid type, null included, throws
	 * ClassCastException.
	 */
	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer consumer, Object oid)
	{
		if(consumer == null)
			throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
		if(oid instanceof LongIdentity)
			consumer.storeObjectField(9, (java.lang.Long)((LongIdentity)oid).getKey());
		else
			throw new ClassCastException("oid is not instanceof javax.jdo.identity.LongIdentity");
	}
	
	/**
	 * Writes the LongIdentity key straight into id; jdoNewInstance(sm, key) uses this. A null oid
	 * fails the instanceof test and throws ClassCastException.
	 */
	protected void jdoCopyKeyFieldsFromObjectId(Object oid)
	{
		if(!(oid instanceof javax.jdo.identity.LongIdentity))
		{
			throw new ClassCastException("key class is not javax.jdo.identity.LongIdentity or null");
		}
		id = ((LongIdentity)oid).getKey();
	}

	
	/**
	 * Both overloads always throw JDOFatalInternalException. The identity of this class is a
	 * LongIdentity built whole by jdoNewObjectIdInstance, never filled in field by field.
	 */
	public void jdoCopyKeyFieldsToObjectId(Object oid)
	{
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}
	
	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier supplier, Object oid)
	{
		throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
	}

	/**
	 * Each state query from here to jdoIsTransactional delegates to the state manager and gives
	 * null or false when none is attached. An unmanaged instance therefore reports no id and no
	 * version, and reports itself as not deleted, dirty, new, persistent or transactional.
	 */
	public final Object jdoGetObjectId()
	{
		return jdoStateManager==null?null:jdoStateManager.getObjectId(this);
	}

	public final Object jdoGetVersion()
	{
		return jdoStateManager==null?null:jdoStateManager.getVersion(this);
	}

	/**
	 * Lets the state manager load or prepare fields before default serialization writes them. It
	 * is a no-op when the object is unmanaged and is called from writeObject.
	 */
	protected final void jdoPreSerialize()
	{
		if(jdoStateManager!=null)
			jdoStateManager.preSerialize(this);
	}

	public final PersistenceManager jdoGetPersistenceManager()
	{
		return (jdoStateManager==null)?null:jdoStateManager.getPersistenceManager(this);
	}

	public final Object jdoGetTransactionalObjectId()
	{
		return (jdoStateManager==null)?null:jdoStateManager.getTransactionalObjectId(this);
	}

	public final boolean jdoIsDeleted()
	{
		return (jdoStateManager==null)?false:jdoStateManager.isDeleted(this);
	}

	public final boolean jdoIsDirty()
	{
		return (jdoStateManager==null)?false:jdoStateManager.isDirty(this);
	}

	public final boolean jdoIsNew()
	{
		return !(jdoStateManager==null)?jdoStateManager.isNew(this):false;
	}

	public final boolean jdoIsPersistent()
	{
		return !(jdoStateManager==null)?jdoStateManager.isPersistent(this):false;
	}

	public final boolean jdoIsTransactional()
	{
		return !(jdoStateManager==null)?jdoStateManager.isTransactional(this):false;
	}

	/**
	 * Marking a field dirty only means something while managed; without a manager the call does
	 * nothing.
	 */
	public void jdoMakeDirty(String jdoFieldToBeMarkedDirty)
	{
		if(jdoStateManager!=null)
			jdoStateManager.makeDirty(this, jdoFieldToBeMarkedDirty);
	}

	/**
	 * Wraps the current id in a LongIdentity bound to the runtime class of this object.
	 */
	public Object jdoNewObjectIdInstance()
	{
		return new LongIdentity(((Object)this).getClass(), id);
	}

	/**
	 * A String key goes to LongIdentity's String constructor, which parses it. Any other key is
	 * cast to Long, so an Integer key, for example, throws ClassCastException. A null key is
	 * rejected before either path.
	 */
	public Object jdoNewObjectIdInstance(Object jdoKey)
	{
		if(jdoKey==null)
			throw new IllegalArgumentException("key is null");
		if(!(jdoKey instanceof java.lang.String))
			return new LongIdentity(((Object)this).getClass(), (java.lang.Long)jdoKey);
		else
			return new LongIdentity(((Object)this).getClass(), (java.lang.String)jdoKey);
	}

	/**
	 * Hands each listed field to the state manager, walking the array from its last entry. A
	 * number outside 0 to 36 throws from jdoProvideField part way through, after the later-indexed
	 * entries were already provided.
	 */
	public final void jdoProvideFields(int jdoFieldNumbers[])
	{
		if(jdoFieldNumbers==null)
			throw new IllegalArgumentException("argment is null");
		for(int i = jdoFieldNumbers.length - 1; i >= 0; i--)
			jdoProvideField(jdoFieldNumbers[i]);

	}

	/**
	 * Replaces the listed fields front to back. As above, an invalid number stops the loop with
	 * the earlier fields already replaced.
	 */
	public final void jdoReplaceFields(int jdoFieldNumbers[])
	{
		if(jdoFieldNumbers==null)
			throw new IllegalArgumentException("argument is null");
		for(int i=0,total=jdoFieldNumbers.length; i<total; i++)
			jdoReplaceField(jdoFieldNumbers[i]);

	}

	/**
	 * Refreshes jdoFlags from the manager, which changes how the accessor helpers route later
	 * reads and writes.
	 */
	public final void jdoReplaceFlags()
	{
		if(jdoStateManager!=null)
			jdoFlags=jdoStateManager.replacingFlags(this);
	}

	/**
	 * Synchronized so that two threads cannot attach managers at the same time. If a manager is
	 * already attached, that manager decides the replacement and returns it. Otherwise
	 * JDOImplHelper checks the caller's permission, then the new manager is stored and jdoFlags is
	 * set to LOAD_REQUIRED so that later reads go through it.
	 */
	public final synchronized void jdoReplaceStateManager(StateManager jdoSM)
	{
		if(jdoStateManager!=null)
			jdoStateManager=jdoStateManager.replacingStateManager(this, jdoSM);
		else
		{
			JDOImplHelper.checkAuthorizedStateManager(jdoSM);
			jdoStateManager=jdoSM;
			jdoFlags=LOAD_REQUIRED;
		}
	}

	/**
	 * Reports false unconditionally; the class holds no detached state of its own.
	 */
	public boolean jdoIsDetached()
	{
		return false;
	}

	/**
	 * Factory the runtime calls on the registered instance. The new object starts with
	 * LOAD_REQUIRED flags and the given manager, so the first read of each unloaded field goes to
	 * that manager.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager jdoSM)
	{
		Crawler_SiteTable result=new Crawler_SiteTable();
		result.jdoFlags=LOAD_REQUIRED;
		result.jdoStateManager=jdoSM;
		return result;
	}

	/**
	 * Same as above, and also copies id from the key. A key that is not a LongIdentity throws
	 * ClassCastException after the object has been created.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager jdoSM, Object jdoKey)
	{
		Crawler_SiteTable result=new Crawler_SiteTable();
		result.jdoFlags=LOAD_REQUIRED;
		result.jdoStateManager=jdoSM;
		result.jdoCopyKeyFieldsFromObjectId(jdoKey);
		return result;
	}

	/**
	 * Takes a new value for one field from the state manager and requires an attached manager. The
	 * case number must equal the field's index in jdoFieldNames, e.g. 9 is id and 25 is name.
	 * String fields use replacingStringField; the rest use replacingObjectField with a cast.
	 */
	public void jdoReplaceField(int jdoFieldNumber)
	{
		if(jdoStateManager==null)
			throw new IllegalStateException("state manager is null");
		switch(jdoFieldNumber)
		{
		// Cases run in field-number order. Adding a persistent field means inserting it into the
		// name, type and flag tables, renumbering every later case here and in jdoProvideField and
		// jdoCopyField, updating the numbers in the helpers, and raising jdoGetManagedFieldCount.
		case 0: 
			this.autoInterval=(java.lang.Boolean)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 1: 
			this.cacheMd5Digest=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 2: 
			this.crawlNumLimit=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 3: 
			this.createDate=(java.util.Date)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 4: 
			this.delay=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 5: 
			this.deployQueueName=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 6: 
			this.desc=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 7: 
			this.expiredDaysUrl=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 8: 
			this.httpRequestId=(java.lang.Long)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 9: 
			this.id=(java.lang.Long)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 10: 
			this.interval=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 11: 
			this.intervalMax=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 12: 
			this.intervalMin=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 13: 
			this.isAuto=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 14: 
			this.isLoop=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 15: 
			this.isMerge=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 16: 
			this.isNotSaveData=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 17: 
			this.isNotSaveRepeatData=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 18: 
			this.isRealtimeCrawl=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 19: 
			this.isRepeat=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 20: 
			this.isRepeatData=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 21: 
			this.isReverse=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 22: 
			this.javaScript=(java.lang.Boolean)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 23: 
			this.maxCrawlQueueLimit=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 24: 
			this.maxSize=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 25: 
			this.name=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 26: 
			this.newDataInEndPage=(java.lang.Boolean)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 27: 
			this.pin2Sidebar=(java.lang.Boolean)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 28: 
			this.queueName=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 29: 
			this.sessionMode=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 30: 
			this.updateDate=(java.util.Date)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 31: 
			this.updateMode=(java.lang.Integer)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 32: 
			this.url=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 33: 
			this.urlCheckId=(java.lang.Long)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 34: 
			this.urlCheckRegex=jdoStateManager.replacingStringField(this, jdoFieldNumber);
			return;
		case 35: 
			this.urlOriginSiteId=(java.lang.Long)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		case 36: 
			this.urlfetchPluginId=(java.lang.Long)jdoStateManager.replacingObjectField(this, jdoFieldNumber);
			return;
		}
		// Reached only when no case matched, e.g. field number 37 or -1.
		throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(jdoFieldNumber).toString());
		
	}

	/**
	 * Mirror of jdoReplaceField. It gives the current value of one field to the state manager,
	 * uses the same numbering and the same String/object split, and also requires an attached
	 * manager.
	 */
	public void jdoProvideField(int jdoFieldNumber)
	{
		if(jdoStateManager==null)
			throw new IllegalStateException("state manager is null");
		switch(jdoFieldNumber)
		{
		case 0: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, autoInterval);
			return;
		case 1: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, cacheMd5Digest);
			return;
		case 2: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, crawlNumLimit);
			return;
		case 3: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, createDate);
			return;
		case 4: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, delay);
			return;
		case 5: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, deployQueueName);
			return;
		case 6: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, desc);
			return;
		case 7: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, expiredDaysUrl);
			return;
		case 8: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, httpRequestId);
			return;
		case 9: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, id);
			return;
		case 10: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, interval);
			return;
		case 11: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, intervalMax);
			return;
		case 12: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, intervalMin);
			return;
		case 13: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isAuto);
			return;
		case 14: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isLoop);
			return;
		case 15: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isMerge);
			return;
		case 16: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isNotSaveData);
			return;
		case 17: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isNotSaveRepeatData);
			return;
		case 18: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isRealtimeCrawl);
			return;
		case 19: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isRepeat);
			return;
		case 20: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isRepeatData);
			return;
		case 21: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, isReverse);
			return;
		case 22: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, javaScript);
			return;
		case 23: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, maxCrawlQueueLimit);
			return;
		case 24: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, maxSize);
			return;
		case 25: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, name);
			return;
		case 26: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, newDataInEndPage);
			return;
		case 27: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, pin2Sidebar);
			return;
		case 28: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, queueName);
			return;
		case 29: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, sessionMode);
			return;
		case 30: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, updateDate);
			return;
		case 31: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, updateMode);
			return;
		case 32: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, url);
			return;
		case 33: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, urlCheckId);
			return;
		case 34: 
			jdoStateManager.providedStringField(this, jdoFieldNumber, urlCheckRegex);
			return;
		case 35: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, urlOriginSiteId);
			return;
		case 36: 
			jdoStateManager.providedObjectField(this, jdoFieldNumber, urlfetchPluginId);
			return;
		}
		throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(jdoFieldNumber).toString());
		
	}

	/**
	 * Copies one field's reference from another instance with no state-manager involvement. Values
	 * are shared rather than duplicated, so after copying createDate, for example, both objects
	 * hold the same mutable Date.
	 */
	protected final void jdoCopyField(Crawler_SiteTable obj, int jdoFieldNumber)
	{
		switch(jdoFieldNumber)
		{
		case 0: 
			this.autoInterval=obj.autoInterval;
			return;
		case 1: 
			this.cacheMd5Digest=obj.cacheMd5Digest;
			return;
		case 2: 
			this.crawlNumLimit=obj.crawlNumLimit;
			return;
		case 3: 
			this.createDate=obj.createDate;
			return;
		case 4: 
			this.delay=obj.delay;
			return;
		case 5: 
			this.deployQueueName=obj.deployQueueName;
			return;
		case 6: 
			this.desc=obj.desc;
			return;
		case 7: 
			this.expiredDaysUrl=obj.expiredDaysUrl;
			return;
		case 8: 
			this.httpRequestId=obj.httpRequestId;
			return;
		case 9: 
			this.id=obj.id;
			return;
		case 10: 
			this.interval=obj.interval;
			return;
		case 11: 
			this.intervalMax=obj.intervalMax;
			return;
		case 12: 
			this.intervalMin=obj.intervalMin;
			return;
		case 13: 
			this.isAuto=obj.isAuto;
			return;
		case 14: 
			this.isLoop=obj.isLoop;
			return;
		case 15: 
			this.isMerge=obj.isMerge;
			return;
		case 16: 
			this.isNotSaveData=obj.isNotSaveData;
			return;
		case 17: 
			this.isNotSaveRepeatData=obj.isNotSaveRepeatData;
			return;
		case 18: 
			this.isRealtimeCrawl=obj.isRealtimeCrawl;
			return;
		case 19: 
			this.isRepeat=obj.isRepeat;
			return;
		case 20: 
			this.isRepeatData=obj.isRepeatData;
			return;
		case 21: 
			this.isReverse=obj.isReverse;
			return;
		case 22: 
			this.javaScript=obj.javaScript;
			return;
		case 23: 
			this.maxCrawlQueueLimit=obj.maxCrawlQueueLimit;
			return;
		case 24: 
			this.maxSize=obj.maxSize;
			return;
		case 25: 
			this.name=obj.name;
			return;
		case 26: 
			this.newDataInEndPage=obj.newDataInEndPage;
			return;
		case 27: 
			this.pin2Sidebar=obj.pin2Sidebar;
			return;
		case 28: 
			this.queueName=obj.queueName;
			return;
		case 29: 
			this.sessionMode=obj.sessionMode;
			return;
		case 30: 
			this.updateDate=obj.updateDate;
			return;
		case 31: 
			this.updateMode=obj.updateMode;
			return;
		case 32: 
			this.url=obj.url;
			return;
		case 33: 
			this.urlCheckId=obj.urlCheckId;
			return;
		case 34: 
			this.urlCheckRegex=obj.urlCheckRegex;
			return;
		case 35: 
			this.urlOriginSiteId=obj.urlOriginSiteId;
			return;
		case 36: 
			this.urlfetchPluginId=obj.urlfetchPluginId;
			return;
		}
		throw new IllegalArgumentException((new StringBuffer()).append("out of field index :").append(jdoFieldNumber).toString());
		
	}

	/**
	 * Copies the listed fields from another instance of this class. Both objects must have the
	 * same state manager: a different manager or another class throws IllegalArgumentException,
	 * while no manager or a null array throws IllegalStateException.
	 */
	public void jdoCopyFields(Object obj, int jdoFieldNumbers[])
	{
		if(jdoStateManager==null)
			throw new IllegalStateException("state manager is null");
		if(jdoFieldNumbers==null)
			throw new IllegalStateException("fieldNumbers is null");
		if(!(obj instanceof Crawler_SiteTable))
		{
			throw new IllegalArgumentException("object is not an object of type com.evsaro.crawler.model.Crawler_SiteTable");
		} else
		{
			Crawler_SiteTable other = (Crawler_SiteTable)obj;
			if(jdoStateManager!=other.jdoStateManager)
				throw new IllegalArgumentException("state managers do not match");
			// Starts at the last index. The i>=0 guard skips an empty array, for which the
			// do-while would otherwise run once with index -1.
			int i = jdoFieldNumbers.length-1;
			if(i>=0)
			{
				do jdoCopyField(other, jdoFieldNumbers[i]);
				while(--i>=0);
			}
			return;
		}
		
	}
	private static final String[] __jdoFieldNamesInit() {
		// Alphabetical list of persistent field names; an entry's index is the field number used
		// throughout. For example, "id" at index 9 pairs with case 9 in every switch and with the
		// 24 in the flag table.
		return new String[] { "autoInterval", "cacheMd5Digest",
				"crawlNumLimit", "createDate", "delay", "deployQueueName",
				"desc", "expiredDaysUrl", "httpRequestId", "id", "interval",
				"intervalMax", "intervalMin", "isAuto", "isLoop", "isMerge",
				"isNotSaveData", "isNotSaveRepeatData", "isRealtimeCrawl", "isRepeat", "isRepeatData",
				"isReverse", "javaScript", "maxCrawlQueueLimit", "maxSize",
				"name", "newDataInEndPage", "pin2Sidebar", "queueName",
				"sessionMode", "updateDate", "updateMode", "url",
				"urlCheckId", "urlCheckRegex", "urlOriginSiteId",
				"urlfetchPluginId" };
	}
	/**
	 * Clones through Object.clone, then clears the flags and manager so the copy starts unmanaged
	 * and its accessors act on its fields directly.
	 */
	private Object jdoSuperClone() throws CloneNotSupportedException
	{
		Crawler_SiteTable t = (Crawler_SiteTable)super.clone();
		t.jdoFlags=0;
		t.jdoStateManager=null;
		return t;
	} private static final Class[] __jdoFieldTypesInit() {
		// One class per field, index-aligned with jdoFieldNames; for example, index 9 is Long for
		// id and index 32 is String for url.
		return new Class[] {
				___jdo$loadClass("java.lang.Boolean"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.util.Date"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.Long"),
				___jdo$loadClass("java.lang.Long"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Boolean"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Boolean"),
				___jdo$loadClass("java.lang.Boolean"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.util.Date"),
				___jdo$loadClass("java.lang.Integer"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Long"),
				___jdo$loadClass("java.lang.String"),
				___jdo$loadClass("java.lang.Long"),
				___jdo$loadClass("java.lang.Long") };
	}

	/**
	 * Serialization hook: the state manager first prepares the fields, then the non-transient
	 * fields are written the default way. jdoStateManager and jdoFlags are transient and not
	 * written, so a deserialized copy is unmanaged.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		jdoPreSerialize();
		out.defaultWriteObject();
	}

	private static final byte[] __jdoFieldFlagsInit() {
		// One flag byte per field in field-number order: 37 entries, all equal except index 9, the
		// primary key id.
		return new byte[] { 21, 21, 21, 21, 21, 21, 21, 21, 21, 24, 21, 21,
				21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21,
				21, 21, 21, 21, 21, 21, 21, 21, 21, 21 };
	}

	 /**
	  * No inherited persistent fields, so numbering starts at 0 in this class.
	  */
	 protected static int __jdoGetInheritedFieldCount() {
		return 0;
	}

	 protected static int jdoGetManagedFieldCount()
	{
		// 37 is the number of entries in jdoFieldNames and in the type and flag tables, with
		// nothing inherited. It must change whenever those tables do.
		return 37;
	}

	private static Class __jdoPersistenceCapableSuperclassInit()
	{
		return null;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the table
	 * builders can call this without declaring exceptions.
	 */
	public static Class ___jdo$loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Read path shared by the field getter helpers. The raw field is returned when jdoFlags is
	 * zero or negative, when no manager is attached, or when the manager reports field 0 as
	 * loaded; otherwise the manager supplies the value and receives the current one alongside. For
	 * example, an object built by jdoNewInstance has LOAD_REQUIRED flags, so its first read of an
	 * unloaded field goes to the manager.
	 */
	private static Boolean jdoGetautoInterval(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 0) ? objPC.autoInterval
				: (Boolean) objPC.jdoStateManager.getObjectField(objPC, 0,
						objPC.autoInterval);
	}

	/**
	 * Write path shared by the field setter helpers. The value is assigned directly when jdoFlags
	 * is exactly 0 or there is no manager; otherwise the manager receives the field number, the
	 * old value and the new value, and is left to store the change.
	 */
	private static void jdoSetautoInterval(Crawler_SiteTable objPC,
			Boolean val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.autoInterval = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 0,
					objPC.autoInterval, val);
	}

	/**
	 * Each helper hardcodes its own field number, here 1. It must match cacheMd5Digest's index in
	 * jdoFieldNames, or the manager would load or track the wrong column.
	 */
	private static String jdoGetcacheMd5Digest(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 1) ? objPC.cacheMd5Digest
				: objPC.jdoStateManager.getStringField(objPC, 1,
						objPC.cacheMd5Digest);
	}

	private static void jdoSetcacheMd5Digest(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.cacheMd5Digest = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 1,
					objPC.cacheMd5Digest, val);
	}

	private static Integer jdoGetcrawlNumLimit(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 2) ? objPC.crawlNumLimit
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 2,
						objPC.crawlNumLimit);
	}

	private static void jdoSetcrawlNumLimit(Crawler_SiteTable objPC,
			Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.crawlNumLimit = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 2, objPC.crawlNumLimit, val);
	}

	private static Date jdoGetcreateDate(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 3) ? objPC.createDate
				: (Date) objPC.jdoStateManager.getObjectField(objPC, 3,
						objPC.createDate);
	}

	private static void jdoSetcreateDate(Crawler_SiteTable objPC, Date val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.createDate = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 3, objPC.createDate,
					val);
	}

	/**
	 * Uses field number 4 for delay. A null held here comes back as null, not as the initializer's
	 * 0.
	 */
	private static Integer jdoGetdelay(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 4) ? objPC.delay : (Integer) objPC.jdoStateManager
				.getObjectField(objPC, 4, objPC.delay);
	}

	private static void jdoSetdelay(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.delay = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 4, objPC.delay, val);
	}

	private static String jdoGetdeployQueueName(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 5) ? objPC.deployQueueName
				: objPC.jdoStateManager.getStringField(objPC, 5,
						objPC.deployQueueName);
	}

	private static void jdoSetdeployQueueName(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.deployQueueName = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 5,
					objPC.deployQueueName, val);
	}

	private static String jdoGetdesc(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 6) ? objPC.desc
				: objPC.jdoStateManager.getStringField(objPC, 6, objPC.desc);
	}

	private static void jdoSetdesc(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.desc = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 6, objPC.desc, val);
	}

	private static Integer jdoGetexpiredDaysUrl(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 7) ? objPC.expiredDaysUrl
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 7,
						objPC.expiredDaysUrl);
	}

	private static void jdoSetexpiredDaysUrl(Crawler_SiteTable objPC,
			Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.expiredDaysUrl = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 7,
					objPC.expiredDaysUrl, val);
	}

	private static Long jdoGethttpRequestId(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 8) ? objPC.httpRequestId
				: (Long) objPC.jdoStateManager.getObjectField(objPC, 8,
						objPC.httpRequestId);
	}

	private static void jdoSethttpRequestId(Crawler_SiteTable objPC,
			Long val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.httpRequestId = val;
		else
			objPC
					.jdoStateManager.setObjectField(objPC, 8, objPC.httpRequestId,
							val);
	}

	/**
	 * Reads id directly with no flag or manager check, the same as getId and primaryKey.
	 */
	private static Long jdoGetid(Crawler_SiteTable objPC) {
		return objPC.id;
	}

	/**
	 * Unlike the other setter helpers, this ignores jdoFlags: whenever a manager is attached, it
	 * receives the change to field 9.
	 */
	private static void jdoSetid(Crawler_SiteTable objPC, Long val) {
		if (objPC.jdoStateManager == null)
			objPC.id = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 9, objPC.id, val);
	}

	private static Integer jdoGetinterval(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 10) ? objPC.interval
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 10,
						objPC.interval);
	}

	private static void jdoSetinterval(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.interval = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 10, objPC.interval,
					val);
	}

	private static Integer jdoGetintervalMax(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 11) ? objPC.intervalMax
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 11,
						objPC.intervalMax);
	}

	private static void jdoSetintervalMax(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.intervalMax = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 11, objPC.intervalMax,
					val);
	}

	private static Integer jdoGetintervalMin(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 12) ? objPC.intervalMin
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 12,
						objPC.intervalMin);
	}

	private static void jdoSetintervalMin(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.intervalMin = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 12, objPC.intervalMin,
					val);
	}

	private static String jdoGetisAuto(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 13) ? objPC.isAuto :
				objPC.jdoStateManager.getStringField(objPC, 13, objPC.isAuto);
	}

	private static void jdoSetisAuto(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isAuto = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 13, objPC.isAuto, val);
	}

	private static String jdoGetisLoop(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 14) ? objPC.isLoop :
				objPC.jdoStateManager.getStringField(objPC, 14, objPC.isLoop);
	}

	private static void jdoSetisLoop(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isLoop = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 14, objPC.isLoop, val);
	}

	private static String jdoGetisMerge(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 15) ? objPC.isMerge :
				objPC.jdoStateManager.getStringField(objPC, 15, objPC.isMerge);
	}

	private static void jdoSetisMerge(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isMerge = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 15, objPC.isMerge, val);
	}

	private static String jdoGetisNotSaveData(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 16) ? objPC.isNotSaveData
				: objPC.jdoStateManager.getStringField(objPC, 16,
						objPC.isNotSaveData);
	}

	private static void jdoSetisNotSaveData(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isNotSaveData = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 16,
					objPC.isNotSaveData, val);
	}

	private static String jdoGetisNotSaveRepeatData(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 17) ? objPC.isNotSaveRepeatData
				: objPC.jdoStateManager.getStringField(objPC, 17,
						objPC.isNotSaveRepeatData);
	}

	private static void jdoSetisNotSaveRepeatData(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isNotSaveRepeatData = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 17,
					objPC.isNotSaveRepeatData, val);
	}

	private static String jdoGetisRealtimeCrawl(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 18) ? objPC.isRealtimeCrawl
				: objPC.jdoStateManager.getStringField(objPC, 18,
						objPC.isRealtimeCrawl);
	}

	private static void jdoSetisRealtimeCrawl(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isRealtimeCrawl = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 18,
					objPC.isRealtimeCrawl, val);
	}

	private static String jdoGetisRepeat(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 19) ? objPC.isRepeat
				: objPC.jdoStateManager.getStringField(objPC, 19,
						objPC.isRepeat);
	}

	private static void jdoSetisRepeat(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isRepeat = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 19, objPC.isRepeat, val);
	}

	private static String jdoGetisRepeatData(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 20) ? objPC.isRepeatData
				: objPC.jdoStateManager.getStringField(objPC, 20,
						objPC.isRepeatData);
	}

	private static void jdoSetisRepeatData(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isRepeatData = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 20, objPC.isRepeatData,
					val);
	}

	private static String jdoGetisReverse(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 21) ? objPC.isReverse
				: objPC.jdoStateManager.getStringField(objPC, 21,
						objPC.isReverse);
	}

	private static void jdoSetisReverse(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.isReverse = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 21, objPC.isReverse, val);
	}

	private static Boolean jdoGetjavaScript(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 22) ? objPC.javaScript
				: (Boolean) objPC.jdoStateManager.getObjectField(objPC, 22,
						objPC.javaScript);
	}

	private static void jdoSetjavaScript(Crawler_SiteTable objPC,
			Boolean val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.javaScript = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 22, objPC.javaScript,
					val);
	}

	private static Integer jdoGetmaxCrawlQueueLimit(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 23) ? objPC.maxCrawlQueueLimit
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 23,
						objPC.maxCrawlQueueLimit);
	}

	private static void jdoSetmaxCrawlQueueLimit(Crawler_SiteTable objPC,
			Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.maxCrawlQueueLimit = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 23,
					objPC.maxCrawlQueueLimit, val);
	}

	/**
	 * maxSize is field 24; String-typed fields such as the next one, name, use getStringField
	 * instead of getObjectField.
	 */
	private static Integer jdoGetmaxSize(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 24) ? objPC.maxSize
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 24,
						objPC.maxSize);
	}

	private static void jdoSetmaxSize(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.maxSize = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 24, objPC.maxSize, val);
	}

	private static String jdoGetname(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 25) ? objPC.name
				: objPC.jdoStateManager.getStringField(objPC, 25, objPC.name);
	}

	private static void jdoSetname(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.name = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 25, objPC.name, val);
	}

	/**
	 * Returns the wrapper, which may be null; isNewDataInEndPage turns null into false.
	 */
	private static Boolean jdoGetnewDataInEndPage(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 26) ? objPC.newDataInEndPage
				: (Boolean) objPC.jdoStateManager.getObjectField(objPC, 26,
						objPC.newDataInEndPage);
	}

	private static void jdoSetnewDataInEndPage(Crawler_SiteTable objPC,
			Boolean val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.newDataInEndPage = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 26,
					objPC.newDataInEndPage, val);
	}

	private static Boolean jdoGetpin2Sidebar(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 27) ? objPC.pin2Sidebar
				: (Boolean) objPC.jdoStateManager.getObjectField(objPC, 27,
						objPC.pin2Sidebar);
	}

	private static void jdoSetpin2Sidebar(Crawler_SiteTable objPC,
			Boolean val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.pin2Sidebar = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 27,
					objPC.pin2Sidebar, val);
	}

	private static String jdoGetqueueName(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 28) ? objPC.queueName
				: objPC.jdoStateManager.getStringField(objPC, 28,
						objPC.queueName);
	}

	private static void jdoSetqueueName(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.queueName = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 28, objPC.queueName,
					val);
	}

	private static Integer jdoGetsessionMode(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 29) ? objPC.sessionMode
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 29,
						objPC.sessionMode);
	}

	private static void jdoSetsessionMode(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.sessionMode = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 29, objPC.sessionMode,
					val);
	}

	private static Date jdoGetupdateDate(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 30) ? objPC.updateDate
				: (Date) objPC.jdoStateManager.getObjectField(objPC, 30,
						objPC.updateDate);
	}

	private static void jdoSetupdateDate(Crawler_SiteTable objPC, Date val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.updateDate = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 30, objPC.updateDate,
					val);
	}

	private static Integer jdoGetupdateMode(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 31) ? objPC.updateMode
				: (Integer) objPC.jdoStateManager.getObjectField(objPC, 31,
						objPC.updateMode);
	}

	private static void jdoSetupdateMode(Crawler_SiteTable objPC, Integer val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.updateMode = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 31, objPC.updateMode,
					val);
	}

	/**
	 * url is field 32; its CHAR-free VARCHAR(3000) mapping does not affect how the state manager
	 * is addressed here.
	 */
	private static String jdoGeturl(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 32) ? objPC.url : objPC.jdoStateManager
				.getStringField(objPC, 32, objPC.url);
	}

	private static void jdoSeturl(Crawler_SiteTable objPC, String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.url = val;
		else
			objPC.jdoStateManager.setStringField(objPC, 32, objPC.url, val);
	}

	private static Long jdoGeturlCheckId(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 33) ? objPC.urlCheckId
				: (Long) objPC.jdoStateManager.getObjectField(objPC, 33,
						objPC.urlCheckId);
	}

	private static void jdoSeturlCheckId(Crawler_SiteTable objPC, Long val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.urlCheckId = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 33, objPC.urlCheckId,
					val);
	}

	private static String jdoGeturlCheckRegex(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 34) ? objPC.urlCheckRegex
				: objPC.jdoStateManager
						.getStringField(objPC, 34, objPC.urlCheckRegex);
	}

	private static void jdoSeturlCheckRegex(Crawler_SiteTable objPC,
			String val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.urlCheckRegex = val;
		else
			objPC.jdoStateManager
					.setStringField(objPC, 34, objPC.urlCheckRegex, val);
	}

	private static Long jdoGeturlOriginSiteId(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 35) ? objPC.urlOriginSiteId
				: (Long) objPC.jdoStateManager.getObjectField(objPC, 35,
						objPC.urlOriginSiteId);
	}

	private static void jdoSeturlOriginSiteId(Crawler_SiteTable objPC,
			Long val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.urlOriginSiteId = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 35,
					objPC.urlOriginSiteId, val);
	}

	/**
	 * urlfetchPluginId is the last field, number 36, because "urlfetch" sorts after "urlOrigin" in
	 * case-sensitive order.
	 */
	private static Long jdoGeturlfetchPluginId(Crawler_SiteTable objPC) {
		return objPC.jdoFlags <= 0 || objPC.jdoStateManager == null
				|| objPC.jdoStateManager.isLoaded(objPC, 36) ? objPC.urlfetchPluginId
				: (Long) objPC.jdoStateManager.getObjectField(objPC, 36,
						objPC.urlfetchPluginId);
	}

	/**
	 * Final setter helper, using the same direct-or-managed rule as the other setters except
	 * jdoSetid.
	 */
	private static void jdoSeturlfetchPluginId(Crawler_SiteTable objPC,
			Long val) {
		if (objPC.jdoFlags == 0 || objPC.jdoStateManager == null)
			objPC.urlfetchPluginId = val;
		else
			objPC.jdoStateManager.setObjectField(objPC, 36,
					objPC.urlfetchPluginId, val);
	}
	

	}
