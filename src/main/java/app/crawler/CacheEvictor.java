package app.crawler;

/**
 * Drops what the context caches for a crawler bot.
 */
public final class CacheEvictor {

	private CacheEvictor() {
	}

	/**
	 * Removes only the gateway client cached under url. The other caches in CacheManager keep
	 * their entries.
	 */
	public static void evict(CrawlContext context, String url) {
		context.getCacheManager().getGatewayCache().remove(url);
	}
}
