package app.crawler;

/** Outcome shown with a crawl log line: a status word and the colour it is drawn in (null: the default colour). */
public enum LogLevel {
	INFO("info", null),
	SUCCESS("success", "#00FC00"),
	FAILURE("failure", "#FD4343"),
	STATUS_FILE_DOWNLOAD_DOWNLOADING("downloading", null),
	STATUS_FILE_DOWNLOAD_COMPLETED("completed", "#00FC00"),
	STATUS_FILE_DOWNLOAD_FAILURE("failure", "#FD4343");

	private final String status;

	private final String color;

	private LogLevel(String status, String color) {
		this.status = status;
		this.color = color;
	}

	public String getStatus() {
		return status;
	}

	public String getColor() {
		return color;
	}
}
