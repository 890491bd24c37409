/*
 * Forwards every RecordGateway call to a proxy that the inherited buildClient creates on each
 * call, always with the same one-entry header map carrying rpcAuth. submit and cancel first raise
 * the task's spider depth by one on the caller's own bean, so the caller sees the new depth after
 * the call. The three string getters return the constructor's endpoint, key and rpcAuth values.
 */
package app.crawler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class BotApiClient extends RemoteApiClient<RecordGateway>
        implements RecordGateway {
    private static final String API_PATH = "_ah/remote/API201";
    private String endpoint;
    private String key;
    private String rpcAuth;
    /**
     * Built once in the constructor with the single "rpcAuth" entry and reused for every remote
     * call.
     */
    private Map<String, String> headers;

    public BotApiClient(Proxy proxy, String endpoint, String key, String rpcAuth) {
        super(proxy, endpoint, RecordGateway.class, API_PATH);
        this.endpoint = endpoint;
        this.key = key;
        this.rpcAuth = rpcAuth;
        headers = new HashMap<String, String>();
        headers.put("rpcAuth", rpcAuth);
    }

    @Override
    public void submit(CrawlTaskBean crawlTask) {
        // The depth changes before the remote call, so it stays raised even if submit throws; a
        // task at depth 2 is sent as 3.
        crawlTask.setSpiderDepth(crawlTask.getSpiderDepth() + 1);
        buildClient(headers).submit(crawlTask);
    }

    @Override
    public void cancel(CrawlTaskBean crawlTask) {
        crawlTask.setSpiderDepth(crawlTask.getSpiderDepth() + 1);
        buildClient(headers).cancel(crawlTask);
    }

    @Override
    public void deleteByKey(String key) {
        buildClient(headers).deleteByKey(key);
    }

    @Override
    public CrawlResponse filter(String url, SessionState sessionState) {
        return buildClient(headers).filter(url, sessionState);
    }

    @Override
    public CrawlResponse lookup(String form, String url) {
        return buildClient(headers).lookup(form, url);
    }

    @Override
    public CrawlResponse search(String form, String url) {
        return buildClient(headers).search(form, url);
    }

    @Override
    public CrawlResponse insert(Long siteId, String form, String url, String source) {
        return buildClient(headers).insert(siteId, form, url, source);
    }

    /**
     * Returns the endpoint given to the constructor, not an error record.
     */
    @Override
    public String getLastError() {
        return endpoint;
    }

    @Override
    public String getSource() {
        return key;
    }

    @Override
    public String getVersionTag() {
        return rpcAuth;
    }
}
