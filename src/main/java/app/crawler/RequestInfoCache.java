package app.crawler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP request profiles read by HttpRequestStore, as sessions by
 * profile id, kept in memory; a profile that was not found is kept as null.
 */
public class RequestInfoCache {

	/**
	 * Each call is atomic on its own; contains followed by put is two separate steps.
	 */
	private final Map<String, SessionState> sessions = Collections.synchronizedMap(new HashMap<String, SessionState>());

	public boolean contains(String id) {
		// get returns null both for unknown ids and for profiles cached as not found; only this
		// tells them apart.
		return sessions.containsKey(id);
	}

	public SessionState get(String id) {
		return sessions.get(id);
	}

	public void put(String id, SessionState session) {
		sessions.put(id, session);
	}

	public void remove(String id) {
		sessions.remove(id);
	}
}
