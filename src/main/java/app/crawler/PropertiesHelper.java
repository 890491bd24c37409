package app.crawler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the text form of plugin settings.
 */
public final class PropertiesHelper {

	private PropertiesHelper() {
	}

	/**
	 * Sets each parameter in the settings text: a line of the same key takes
	 * the parameter's value, the others are added at the end.
	 * 
	 * @return the new settings text
	 */
	public static String applyParameters(Map<String, String> parameters, String properties) {
		Map<String, String> rest = new LinkedHashMap<String, String>(parameters);
		StringBuilder sb = new StringBuilder();
		for (String line : properties.split("\r?\n")) {
			int eq = line.indexOf('=');
			String key = eq > 0 ? line.substring(0, eq).trim() : null;
			if (key != null && !key.startsWith("#") && rest.containsKey(key)) {
				line = key + "=" + rest.remove(key);
			}
			sb.append(line).append('\n');
		}
		for (Map.Entry<String, String> e : rest.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		return sb.toString();
	}
}
