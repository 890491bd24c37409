package app.crawler;

/**
 * A bot as SpiderService hands it to the repository: its address, the
 * user's name and depth for it, its RPC token, and what the bot tells of
 * itself (version, project, key).
 */
public class AccountRef {

	private Long id;

	private String url;

	private String name;

	private Integer depth;

	private String token;

	private String version;

	private String project;

	private String key;

	public AccountRef(Long id, String url, String name, Integer depth, String token) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.depth = depth;
		this.token = token;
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

	public String getToken() {
		return token;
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
