/*
 * Plain holder for one pool bot's id, URL, key, rate and RPC auth text; id and rate can be set but
 * have no getter here.
 */
package app.crawler;

/**
 * One bot of the crawler bot pool and its state.
 */
public class PoolEntry {

	private Long id;

	private String url;

	private String key;

	private Integer rate;

	private String rpcAuth;

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public String getRpcAuth() {
		return rpcAuth;
	}

	public void setRpcAuth(String rpcAuth) {
		this.rpcAuth = rpcAuth;
	}
}
