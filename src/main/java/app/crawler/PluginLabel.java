package app.crawler;

/** Labels of the plugins installed per site, with the plugin type each is installed as. */
public enum PluginLabel {
	javascript("1"), datapush("4");

	private final String type;

	private PluginLabel(String type) {
		this.type = type;
	}

	public static String typeOf(PluginLabel label) {
		return label.type;
	}
}
