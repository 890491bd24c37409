package app.crawler;

import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

/**
 * Hands out the gateway that runs crawl requests of a region: a crawler bot
 * leased from the pool when there are bots, else this program's own.
 */
public class GatewayFactory {

	private final CrawlContext context;

	private final RecordGateway local;

	public GatewayFactory(CrawlContext context) {
		this.context = context;
		// Made once. It is returned whenever the bot service is unavailable or lists no bots.
		this.local = new CrawlDataApiImpl(context);
	}

	/**
	 * @param region
	 *            the region of the crawl, or null
	 */
	public RecordGateway getGateway(String region) {
		if (!context.getBotService().isAvailable()) {
			return local;
		}
		List<PoolEntry> bots = context.getBotService().listBotStatuses();
		if (bots == null || bots.isEmpty()) {
			return local;
		}
		// A bot is picked at random on each call, so requests spread over the pool. The region
		// argument plays no part in the choice.
		return context.getCacheManager().getGatewayCache().get(context, bots.get(RandomUtils.nextInt(bots.size())));
	}

	/**
	 * Records a gateway's failure: a bot over its quota is marked invalid and
	 * its place in the pool goes to a free bot.
	 */
	public void recordError(RecordGateway gateway, String msg) {
		// Compared by identity, so the local gateway is never invalidated. The bot is named by its
		// getLastError value.
		if (gateway != local && msg.indexOf("Over Quota") != -1) {
			context.getBotService().invalidateUrl(gateway.getLastError());
			context.getBotService().releaseUrl(gateway.getLastError());
		}
	}
}
