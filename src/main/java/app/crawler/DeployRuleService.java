/*
 * Admin operations on HTTP request rules, each one delegating to the HttpRequestAdminService it
 * fetches from the container's service holder on every call. Methods that change data check their
 * arguments first and throw before the service is reached. The list, count, statistic and page
 * methods take a siteId but do not pass it on. Both create and update reject blank names and names
 * the service reports as taken, with create passing a null id to that check and update passing the
 * rule's own id.
 */
package app.crawler;

import java.io.Serializable;

public class DeployRuleService extends BaseService implements Serializable {

    private static final long serialVersionUID = 3895563348778476055L;

    /**
     * Set once by the constructor and handed to BaseService through getContext.
     */
    private CrawlContext container;

    public DeployRuleService(CrawlContext container) {
        this.container = container;
    }

    @Override
    protected CrawlContext getContext() {
        return container;
    }

    /**
     * 获取所有投递规则显示
     * 
     * @param siteId
     * @return 投递规则列表
     */
    public String query(Long siteId) {
        // The result is whatever JSON the service returns for its whole list, because siteId is
        // not used to filter it here.
        HttpRequestAdminService requests = container.getServiceHolder().getHttpRequestAdminService();
        return requests.listRequestsJson();
    }

    /**
     * 根据id获取投递规则的详细信息
     * 
     * @param siteId
     * @param id
     */
    public String getSiteHttpRequestBo(Long siteId, Long id) {
        HttpRequestAdminService requests = container.getServiceHolder().getHttpRequestAdminService();
        return requests.getSiteRequestJson(id);
    }

    /**
     * 根据id删除指定投递规则
     * 
     * @param siteId
     * @param id
     */
    public Boolean remove(Long siteId, Long id) {
        // A missing id is reported with the generic system-error message, not with a validation
        // message.
        if (siteId == null || id == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        HttpRequestAdminService requests = container.getServiceHolder().getHttpRequestAdminService();
        return requests.deleteRequest(id);
    }

    /**
     * 创建投递规则，名称为空或已存在时抛出异常
     */
    public Long create(Long siteId, String name, String userAgent, String method, String encoding,
            Integer timeout, String headers, String payload) {
        if (siteId == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        // Only the trimmed copy is tested, so "   " is rejected, while " a " passes and is
        // forwarded untrimmed, spaces included.
        if (name == null || "".equals(name.trim())) {
            throw new ValidationException(Messages.get("name.null"));
        }
        HttpRequestAdminService requests = container.getServiceHolder().getHttpRequestAdminService();
        // A null id here means the name is checked against all rules, since no existing rule is
        // being edited.
        if (requests.isNameTaken(null, name)) {
            throw new ValidationException(Messages.get("isExist.name"));
        }
        return requests.createRequest(new HttpRequestForm(null, name, userAgent, method, encoding, timeout, headers, payload));
    }

    public Long update(Long siteId, Long id, String name, String userAgent, String method, String encoding,
            Integer timeout, String headers, String payload) {
        if (siteId == null || id == null) {
            throw new BusinessException(Messages.get("common.system.errors"));
        }
        if (name == null || "".equals(name.trim())) {
            throw new ValidationException(Messages.get("name.null"));
        }
        HttpRequestAdminService requests = container.getServiceHolder().getHttpRequestAdminService();
        // Passing id lets the service tell the rule's own current name apart from another rule's
        // name.
        if (requests.isNameTaken(id, name)) {
            throw new ValidationException(Messages.get("isExist.name"));
        }
        return requests.updateRequest(new HttpRequestForm(id, name, userAgent, method, encoding, timeout, headers, payload));
    }

    /**
     * 统计投递规则信息
     * 
     * @param siteId
     */
    public Boolean statistic(Long siteId) {
    	
    	// The recount covers whatever the service recounts, and siteId plays no part in it.
    	return container.getServiceHolder().getHttpRequestAdminService().recountRequests();
    }

    /**
     * 获取投递规则的数目信息
     * 
     * @param siteId
     * @return 数目信息
     */
    public Integer count(Long siteId) {
    	return container.getServiceHolder().getHttpRequestAdminService().countRequests();
    }

    /**
     * 分页获取投递规则
     * 
     * @param siteId
     */
    public String query(Long siteId, Integer offset, Integer size) {
    	// The offset and size values go to the service as given, with no null or range check here.
    	return container.getServiceHolder().getHttpRequestAdminService().listRequestsPageJson(offset, size);
    }

}
