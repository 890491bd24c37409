package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.List;

/**
 * 数据产生规则操作接口
 */
public interface DataRulesVerDao {

    /**
     *
     * 判断数据产生规则是否存在
     *
     * @param id 数据产生规则ID
     * @return 判断数据产生规则是否存在的结果 true：存在 false：不存在
     */
    public boolean exists(Long id);

    /**
     *
     * 获取数据产生规则
     *
     * @param id 数据产生规则ID
     * @return 完整的数据产生规则实体
     */
    public Crawler_DataRulesVerTable getById(Long id);

    /**
     *
     * 插入数据产生规则
     *
     * @param rulesVerTable 需要插入的数据产生规则实体
     * @return 数据产生规则id
     */
    public Long insert(Crawler_DataRulesVerTable rulesVerTable);

    /**
     *
     * 更新数据产生规则
     *
     * @param rulesVerTable 数据产生规则
     * @return 更新成功 返回true boolean
     */
    public boolean update(Crawler_DataRulesVerTable rulesVerTable);

    /**
     *
     * 判断数据产生规则名称是否重复
     *
     * @param siteId 站点ID
     * @param id 规则ID
     * @param name 规则名称
     * @return 判断数据产生规则名称是否重复的结果 true：存在 false：不存在
     */
    public boolean hasDuplicateName(Long siteId, Long id, String name);

    /**
     *
     * 删除数据产生规则
     *
     * @param id 数据产生规则ID
     * @return 删除成功 返回true boolean
     */
    public boolean delete(Long id);

    /**
     *
     * 获取数据产生规则列表
     *
     * @param siteId 站点ID
     * @return 完整的数据产生规则列表实体
     */
    public List<Crawler_DataRulesVerTable> listBySite(Long siteId);

    /**
     *
     * 更新数据产生规则排序
     *
     * @param siteId 站点ID
     * @param versionIds 规则ID数组
     * @return 操作结果
     */
    public boolean updateSortOrder(Long siteId, Long[] versionIds);

    /**
     *
     * 获取默认数据产生规则，不存在时创建
     *
     * @param siteId 站点ID
     * @return 完整的数据产生规则
     */
    public Crawler_DataRulesVerTable getOrCreateDefault(Long siteId);

    /**
     *
     * 获取第一类规则
     *
     * @param siteId 站点ID
     * @return 规则list
     */
    public List<Crawler_DataRulesVerTable> listTypeOne(Long siteId);

    /**
     *
     * 获取第二类规则
     *
     * @param siteId 站点ID
     * @return 规则list
     */
    public List<Crawler_DataRulesVerTable> listTypeTwo(Long siteId);

    /**
     * 获取所有规则
     *
     * @return 规则List
     */
    public List<Crawler_DataRulesVerTable> listAll();

    /**
     *
     * 获取默认的规则
     *
     * @param siteId 站点ID
     * @return 规则
     */
    public Crawler_DataRulesVerTable getDefault(Long siteId);

}
