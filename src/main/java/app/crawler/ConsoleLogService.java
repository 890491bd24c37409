/*
 * Exposes switching and reading of a site's console logs by forwarding each call to the live log
 * service of the context given at construction. Both calls pass only siteId and the arguments
 * after it; jobId is not passed on.
 */
package app.crawler;

import java.io.Serializable;

public class ConsoleLogService extends BaseService implements Serializable {

	private static final long	serialVersionUID	= 3281405764383145078L;

	private CrawlContext		services;

	public ConsoleLogService(CrawlContext services) {
		this.services = services;
	}

	@Override
	protected CrawlContext getContext() {
		return services;
	}

	/**
	 * Returns whatever switchLog reports for the site and the enabled flag.
	 */
	public Boolean consoleLogs(Long jobId, Long siteId, boolean enabled) {
		return services.getLiveLogService().switchLog(siteId, enabled);
	}

	/**
	 * offset and count are passed through unchanged, and the JSON text from listLogsJson is
	 * returned as is.
	 */
	public String readConsoleLogs(Long jobId, Long siteId, Integer offset, Integer count) {
		return this.services.getLiveLogService().listLogsJson(siteId, offset, count);
	}
}
