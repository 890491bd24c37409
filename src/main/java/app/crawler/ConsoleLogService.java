package app.crawler;

import java.io.Serializable;

public class ConsoleLogService extends BaseService implements Serializable {

	private static final long	serialVersionUID	= 3281405764383145078L;

	private CrawlContext		services;

	public ConsoleLogService(CrawlContext services) {
		this.services = services;
	}

	@Override
	protected CrawlContext getServices() {
		return services;
	}

	public Boolean consoleLogs(Long jobId, Long serialNo, boolean stop) {
		return services.getLiveLogService().switchLog(serialNo, stop);
	}

	public String readConsoleLogs(Long jobId, Long serialNo, Integer offset, Integer count) {
		String content = this.services.getLiveLogService().listLogsJson(serialNo, offset, count);
		return content;
	}
}
