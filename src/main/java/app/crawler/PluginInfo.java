package app.crawler;

/**
 * What the plugin registry lists of one plugin.
 */
public class PluginInfo {

	private String path;
	private String label;
	private String fileName;
	private Integer order;
	private String name;
	private String type;
	private String[] platform;

	/** @return the plugin's folder, as /plugin/&lt;dir&gt;/ */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** @return the name of the plugin's jar in its folder */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getPlatform() {
		return platform;
	}

	public void setPlatform(String[] platform) {
		this.platform = platform;
	}
}
