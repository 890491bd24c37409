package app.crawler;

/**
 * The export target of a site (a deploy URL or database, or RSS) as
 * CronJobServlet and CrawlRulesService fill it, on its way to the transfer
 * store. The deploy name is the target type ("RSS" or a deploy name); the site
 * and rules version ids are set by CrawlRulesServiceImpl.
 */
public class TransferRecord {

	/**
	 * Every field starts null and no setter checks its value, so a record carries only what its
	 * filler set, e.g. an RSS target may have no url or db fields.
	 */
	private String deployName;

	/**
	 * Kept as given; nothing here checks that it is a well-formed URL.
	 */
	private String url;

	private String params;

	private String dbCharset;

	/**
	 * The db fields together describe a database target and are all free text. The port stays a
	 * string such as "5432" and is not parsed here.
	 */
	private String dbHost;

	private String dbName;

	private String dbPassword;

	private String dbPort;

	private String dbType;

	private String dbUser;

	private Long siteId;

	private String rss;

	private String name;

	private String owner;

	private String region;

	private String category;

	private String uploadImage;

	private String imageLabels;

	private String message;

	private String httpRequestName;

	private Long rulesVerId;

	/**
	 * @return the RSS settings JSON
	 */
	public String getRss() {
		// Null until setRss is called.
		return rss;
	}

	public void setRss(String rss) {
		this.rss = rss;
	}

	public String getDeployName() {
		return deployName;
	}

	public void setDeployName(String deployName) {
		this.deployName = deployName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDbCharset() {
		return dbCharset;
	}

	public void setDbCharset(String dbCharset) {
		this.dbCharset = dbCharset;
	}

	public String getDbHost() {
		return dbHost;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public String getDbPort() {
		return dbPort;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setUploadImage(String uploadImage) {
		this.uploadImage = uploadImage;
	}

	public void setImageLabels(String imageLabels) {
		this.imageLabels = imageLabels;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHttpRequestName(String httpRequestName) {
		this.httpRequestName = httpRequestName;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}
}
