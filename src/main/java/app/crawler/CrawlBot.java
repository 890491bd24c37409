package app.crawler;

/**
 * A bot as SpiderService hands it to the repository: its address, the
 * user's name and depth for it, its rpcAuth, and what the bot tells of
 * itself (version, project, key).
 */
public class CrawlBot {

	private Long id;

	private String url;

	private String name;

	private Integer depth;

	private String rpcAuth;

	private String version;

	private String project;

	private String key;

	/**
	 * version, project and key stay null until setters fill them from what the bot reports.
	 */
	public CrawlBot(Long id, String url, String name, Integer depth, String rpcAuth) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.depth = depth;
		this.rpcAuth = rpcAuth;
	}

	public Long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public Integer getDepth() {
		return depth;
	}

	public String getRpcAuth() {
		return rpcAuth;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
