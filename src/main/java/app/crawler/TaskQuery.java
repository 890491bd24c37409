package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * A task for the task repository, with its parameters.
 */
public class TaskQuery {

	private final Map<String, String> params = new HashMap<String, String>();

	private TaskOptions options;

	public void addParam(String name, String value) {
		params.put(name, value);
	}

	public String getParam(String name) {
		return params.get(name);
	}

	public void setOptions(TaskOptions options) {
		this.options = options;
	}
}
