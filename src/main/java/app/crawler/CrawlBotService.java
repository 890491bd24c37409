package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.List;

/**
 * 爬取机器人服务入口，负责机器人配置管理、加载和调度控制。
 */
public interface CrawlBotService {

    /**
     * 保存一个爬取机器人配置。
     *
     * @param bot 待保存的机器人配置实体。
     * @return 持久化后的机器人 ID。
     */
    Long saveBot(Crawler_CrawlBotTable bot);

    /**
     * 删除一个爬取机器人配置。
     *
     * @param botId 机器人 ID。
     * @return 删除成功时返回 {@code true}。
     */
    boolean deleteBot(Long botId);

    /**
     * 更新已有爬取机器人配置。
     *
     * @param bot 待更新的机器人配置实体。
     * @return 更新成功时返回 {@code true}。
     */
    boolean updateBot(Crawler_CrawlBotTable bot);

    /**
     * 清空当前节点已加载的所有爬取机器人。
     */
    void clearBots();

    /**
     * 列出所有已配置的爬取机器人。
     *
     * @return 机器人实体列表。
     */
    List<Crawler_CrawlBotTable> listBots();

    /**
     * 重新加载所有机器人配置。
     */
    void freeAll();

    /**
     * 查询所有机器人的当前运行状态。
     *
     * @return 机器人池状态列表。
     */
    List<PoolEntry> listBotStatuses();

    /**
     * 启动所有已配置的爬取机器人。
     *
     * @return 启动成功时返回 {@code true}。
     */
    boolean isAvailable();

    /**
     * 停止所有已配置的爬取机器人。
     *
     * @return 停止成功时返回 {@code true}。
     */
    boolean hasBots();

    /**
     * 判断指定名称的机器人是否正在运行。
     *
     * @param url 机器人 URL。
     * @return 正在运行时返回 {@code true}。
     */
    boolean releaseUrl(String url);

    /**
     * 统计已配置的爬取机器人数量。
     *
     * @return 机器人数量。
     */
    Integer countBots();

    /**
     * 重置指定名称的机器人状态。
     *
     * @param url 机器人 URL。
     */
    void invalidateUrl(String url);

    /**
     * 分页列出爬取机器人。
     * @param url 机器人 URL。
     * @param offset 起始行。
     * @param pageSize 每页条数。
     * @return 机器人实体列表（当前页）。
     */
    List<Crawler_CrawlBotTable> listBotsByPage(String url, Integer offset, Integer pageSize);

    /**
     * 根据条件统计机器人数量。
     * @param url 机器人 URL。
     * @return 机器人数量。
     */
    Integer countBotsByUrl(String url);
}
