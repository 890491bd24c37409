package app.crawler;

import java.util.Map;

/**
 * A bot's _ah/remote/API130: what it tells of itself.
 */
public interface SpiderMetaApi {

	/**
	 * @return the bot's version, project and key
	 */
	Map<String, String> getMeta();
}
