package app.crawler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The permissions a member sign-in brings: a name with a flag or a number
 * (spider.maxNum).
 */
public class Permissions {

	private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

	public void clear() {
		values.clear();
	}

	public void putAll(Map<String, ?> permissions) {
		values.putAll(permissions);
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	/**
	 * @return the permission's value as text, or null
	 */
	public String getValue(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * @return whether the member may use the XPath picker's page preview
	 */
	public boolean readXPathServlet() {
		return "true".equals(getValue("readXPathServlet"));
	}
}
