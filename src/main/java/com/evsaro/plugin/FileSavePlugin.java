package com.evsaro.plugin;

import com.evsaro.plugin.bo.FileSavePluginBo;

/**
 * A plugin that saves a file of a crawled page somewhere and answers the URL
 * the page links to it by from then on.
 */
public interface FileSavePlugin {

	/**
	 * Saves the file at the bo's URL, reporting its progress to the bo's status
	 * service.
	 * 
	 * @return the URL of the saved file
	 */
	String execute(FileSavePluginBo bo);

	/**
	 * Receives the progress of a file download.
	 */
	interface FileDownloadStatusService {
		void save(FileDownloadStatusBo bo);
	}

	/**
	 * The progress of one file download: done at 100 percent, failed when it
	 * carries an exception or is marked failed.
	 */
	class FileDownloadStatusBo {
		private String message;
		private Exception e;
		private boolean failure;
		private int percentage;
		private long rate;
		private long fileLength;
		private long downloadFileLength;
		private String targetFile;
		private String storageLocation;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public Exception getE() {
			return e;
		}

		public void setE(Exception e) {
			this.e = e;
		}

		public boolean isFailure() {
			return failure;
		}

		public void setFailure(boolean failure) {
			this.failure = failure;
		}

		public int getPercentage() {
			return percentage;
		}

		public void setPercentage(int percentage) {
			this.percentage = percentage;
		}

		public long getRate() {
			return rate;
		}

		public void setRate(long rate) {
			this.rate = rate;
		}

		public long getFileLength() {
			return fileLength;
		}

		public void setFileLength(long fileLength) {
			this.fileLength = fileLength;
		}

		public long getDownloadFileLength() {
			return downloadFileLength;
		}

		public void setDownloadFileLength(long downloadFileLength) {
			this.downloadFileLength = downloadFileLength;
		}

		public String getTargetFile() {
			return targetFile;
		}

		public void setTargetFile(String targetFile) {
			this.targetFile = targetFile;
		}

		public String getStorageLocation() {
			return storageLocation;
		}

		public void setStorageLocation(String storageLocation) {
			this.storageLocation = storageLocation;
		}
	}
}
