package app.crawler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The clients of the crawler bots, one per bot URL, made on first use and
 * dropped when the bots change.
 */
public class GatewayCache {

	/**
	 * Keyed by bot URL alone. A bot whose key or RPC auth changes keeps its old client until it is
	 * removed or the cache is cleared.
	 */
	private final Map<String, RecordGateway> gateways = new ConcurrentHashMap<String, RecordGateway>();

	/**
	 * @return the client of the bot of that pool entry
	 */
	public RecordGateway get(CrawlContext context, PoolEntry bot) {
		RecordGateway gateway = gateways.get(bot.getUrl());
		if (gateway == null) {
			gateway = new BotApiClient(context.getProxy(), bot.getUrl(), bot.getKey(), bot.getRpcAuth());
			gateways.put(bot.getUrl(), gateway);
		}
		return gateway;
	}

	/**
	 * Drops the client of the bot at that URL.
	 */
	public void remove(String url) {
		gateways.remove(url);
	}

	public void clear() {
		gateways.clear();
	}

	/**
	 * A change of the rows of a table: drops every client.
	 */
	public void evict(Long id, String table, String changeType, String key, int count) {
		// The arguments are ignored: any change of any table clears the whole cache.
		clear();
	}
}
