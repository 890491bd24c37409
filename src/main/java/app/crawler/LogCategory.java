package app.crawler;

/** What a crawl log line is about; its type is stored with the line. */
public enum LogCategory {
	DATA_CRAWL("data_crawl"), FILE_DOWNLOAD("file_download"), FILE_DOWNLOAD_RETRY("file_download_retry");

	private final String type;

	private LogCategory(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
