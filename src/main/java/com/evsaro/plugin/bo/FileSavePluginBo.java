package com.evsaro.plugin.bo;

import com.evsaro.plugin.FileSavePlugin;

import java.util.Map;

/**
 * What a file-save plugin is given: its settings, the URL of the file to save
 * and where to report the download's progress.
 */
public class FileSavePluginBo {

	private final Map<String, String> settings;
	private final String url;
	private final FileSavePlugin.FileDownloadStatusService statusService;

	public FileSavePluginBo(Map<String, String> settings, String url,
			FileSavePlugin.FileDownloadStatusService statusService) {
		this.settings = settings;
		this.url = url;
		this.statusService = statusService;
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	public String getUrl() {
		return url;
	}

	public FileSavePlugin.FileDownloadStatusService getStatusService() {
		return statusService;
	}
}
