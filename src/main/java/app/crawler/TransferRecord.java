package app.crawler;

/**
 * The export target of a site (a deploy URL or database, or RSS) as
 * CronJobServlet and CrawlRulesService fill it, on its way to the transfer
 * store. getAuthor is the target type ("RSS" or a deploy name), getZip the RSS
 * settings JSON (set with setRss), getSize the site id; the database settings
 * go into the address fields: street = charset, host = host, phone = database
 * name, country = password, email = port, path = type, city = user.
 */
public class TransferRecord {

	private String author;

	private String url;

	private String params;

	private String street;

	private String host;

	private String phone;

	private String country;

	private String email;

	private String path;

	private String city;

	private Long size;

	private String rss;

	private String name;

	private String owner;

	private String region;

	private String category;

	private String uploadImage;

	private String appendToContent;

	private String message;

	private String httpRequestName;

	private Long expiresAt;

	/**
	 * @return the RSS settings JSON, set with {@link #setRss(String)}
	 */
	public String getZip() {
		return rss;
	}

	public void setRss(String rss) {
		this.rss = rss;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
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

	public void setAppendToContent(String appendToContent) {
		this.appendToContent = appendToContent;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setHttpRequestName(String httpRequestName) {
		this.httpRequestName = httpRequestName;
	}

	public void setExpiresAt(Long expiresAt) {
		this.expiresAt = expiresAt;
	}
}
