package app.crawler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class SiteRpcClient extends RemoteApiClient<RecordGateway>
        implements RecordGateway {
    private static final String API_PATH = "_ah/remote/API201";
    private String endpoint;
    private String token;
    private String rpcAuth;
    private Map<String, String> params;

    public SiteRpcClient(Proxy proxy, String endpoint, String token, String rpcAuth) {
        super(proxy, endpoint, RecordGateway.class, API_PATH);
        this.endpoint = endpoint;
        this.token = token;
        this.rpcAuth = rpcAuth;
        params = new HashMap<String, String>();
        params.put("rpcAuth", rpcAuth);
    }

    @Override
    public void submit(CrawlTaskBean crawlTask) {
        crawlTask.setSpiderDepth(crawlTask.getSpiderDepth() + 1);
        buildClient(params).submit(crawlTask);
    }

    @Override
    public void cancel(CrawlTaskBean crawlTask) {
        crawlTask.setSpiderDepth(crawlTask.getSpiderDepth() + 1);
        buildClient(params).cancel(crawlTask);
    }

    @Override
    public void deleteByKey(String taskName) {
        buildClient(params).deleteByKey(taskName);
    }

    @Override
    public CrawlResponse filter(String alias, SessionState rpcAuth) {
        return buildClient(params).filter(alias, rpcAuth);
    }

    @Override
    public CrawlResponse lookup(String alias, String rpcAuth) {
        return buildClient(params).lookup(alias, rpcAuth);
    }

    @Override
    public CrawlResponse search(String id, String keyword) {
        return buildClient(params).search(id, keyword);
    }

    @Override
    public CrawlResponse insert(Long id, String remark, String content, String rpcAuth) {
        return buildClient(params).insert(id, remark, content, rpcAuth);
    }

    @Override
    public String getLastError() {
        return endpoint;
    }

    @Override
    public String getSource() {
        return token;
    }

    @Override
    public String getVersionTag() {
        return rpcAuth;
    }
}
