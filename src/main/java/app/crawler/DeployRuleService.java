package app.crawler;

import java.io.Serializable;

public class DeployRuleService extends BaseService implements Serializable {

    private static final long serialVersionUID = 3895563348778476055L;

    private CrawlContext container;

    public DeployRuleService(CrawlContext container) {
        this.container = container;
    }

    @Override
    protected CrawlContext getContainer() {
        return container;
    }

    /**
     * 获取所有投递规则显示
     * 
     * @param siteId
     * @return 投递规则列表
     */
    public String query(Long siteId) {
        RecordService recordService = container.getServiceHolder().getRecordService();
        return recordService.describe();
    }

    /**
     * 根据id获取投递规则的详细信息
     * 
     * @param siteId
     * @param id
     */
    public String getSiteHttpRequestBo(Long siteId, Long id) {
        RecordService recordService = container.getServiceHolder().getRecordService();
        return recordService.findLabel(id);
    }

    /**
     * 根据id删除指定投递规则
     * 
     * @param siteId
     * @param id
     */
    public Boolean remove(Long siteId, Long id) {
        if (siteId == null || id == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        RecordService recordService = container.getServiceHolder().getRecordService();
        return recordService.exists(id);
    }

    /**
     * 创建投递规则，名称为空或已存在时抛出异常
     */
    public Long create(Long siteId, String name, String host, String region, String endpoints,
            Integer total, String cookies, String remark) {
        if (siteId == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        if (name == null || "".equals(name.trim())) {
            throw new ValidationException(Messages.get("name.null"));
        }
        RecordService recordService = container.getServiceHolder().getRecordService();
        if (recordService.matches(null, name)) {
            throw new ValidationException(Messages.get("isExist.name"));
        }
        return recordService.countBy(new HttpRequestForm(null, name, host, region, endpoints, total, cookies, remark));
    }

    public Long update(Long siteId, Long tagId, String name, String host, String region, String endpoints,
            Integer total, String cookies, String remark) {
        if (siteId == null || tagId == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        if (name == null || "".equals(name.trim())) {
            throw new ValidationException(Messages.get("name.null"));
        }
        RecordService recordService = container.getServiceHolder().getRecordService();
        if (recordService.matches(tagId, name)) {
            throw new ValidationException(Messages.get("isExist.name"));
        }
        return recordService.totalBy(new HttpRequestForm(tagId, name, host, region, endpoints, total, cookies, remark));
    }

    /**
     * 统计投递规则信息
     * 
     * @param siteId
     */
    public Boolean statistic(Long siteId) {
    	
    	return container.getServiceHolder().getRecordService().isReady();
    }

    /**
     * 获取投递规则的数目信息
     * 
     * @param siteId
     * @return 数目信息
     */
    public Integer count(Long siteId) {
    	return container.getServiceHolder().getRecordService().nextSequence();
    }

    /**
     * 分页获取投递规则
     * 
     * @param siteId
     */
    public String query(Long siteId, Integer startNum, Integer endNum) {
    	return container.getServiceHolder().getRecordService().formatRange(startNum, endNum);
    }

}
