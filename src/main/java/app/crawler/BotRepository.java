package app.crawler;

/**
 * The bots' repository as SpiderService uses it (SpiderRepository).
 */
public interface BotRepository {

	/**
	 * listBotsJson and listBotsPageJson return JSON text, not objects.
	 */
	String listBotsJson();

	boolean deleteBot(Long botId);

	Long saveBot(CrawlBot bot);

	boolean updateBot(CrawlBot bot);

	Integer getLimit();

	Integer countBotsByUrl(String url);

	String listBotsPageJson(String url, Integer offset, Integer max);

	boolean evictBotCache();
}
