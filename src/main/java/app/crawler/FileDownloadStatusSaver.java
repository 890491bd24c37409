/*
 * Persists the progress of one file download as a status row and mirrors each step into the log
 * service. initialize must be called before the first save: it sets the crawl URL, source file,
 * site, plugin and subdirectory and drops any held record. The next save then inserts a new row,
 * and later saves update that same row. reset clears all state so the instance can be reused. A
 * failed step queues a retry through the download service.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;
import com.evsaro.plugin.FileSavePlugin;

import java.util.Date;

public class FileDownloadStatusSaver implements FileSavePlugin.FileDownloadStatusService {

	private CrawlContext context;
	
	/**
	 * Kept between saves, so one instance follows one download at a time.
	 */
	private Crawler_FileDownloadStatusTable statusRecord;
	private String crawlUrl,originFile;
	private Long siteId,pluginId;
	private String fileSaveSubDir;
	
	public FileDownloadStatusSaver(CrawlContext context) {
		this.context = context;
	}

	public void initialize(String crawlUrl,String originFile,Long siteId,Long pluginId,String fileSaveSubDir){
		this.crawlUrl = crawlUrl;
		this.originFile = originFile;
		this.siteId = siteId;
		this.pluginId = pluginId;
		this.fileSaveSubDir = fileSaveSubDir;
		
		this.statusRecord = null;
	}
	public void reset(){
		this.statusRecord = null;
		this.crawlUrl = null;
		this.originFile = null;
		this.siteId = null;
		this.pluginId = null;
		this.fileSaveSubDir = null;
	}
	
	@Override
	public void save(FileSavePlugin.FileDownloadStatusBo bo) {
		// Status 0 means in progress, 1 means complete (percentage at or above 100) and -1 means
		// failed. An exception on the bo marks it failed and replaces its message with the
		// exception text, while the log gets the exception's own message.
		int status = 0;
		LogLevel logStatus = LogLevel.STATUS_FILE_DOWNLOAD_DOWNLOADING;
		String message = bo.getMessage();
		if(bo.getE()!=null){
			bo.setFailure(true);
			bo.setMessage(bo.getE().toString());
			message = bo.getE().getMessage();
			
			LogUtil.error("File download failure, url: "+crawlUrl+", origin file: "+originFile+", "+message);
		}else if(bo.getPercentage()>=100d){
			status = 1;
			logStatus = LogLevel.STATUS_FILE_DOWNLOAD_COMPLETED;
		}else{
			status = 0;
		}
		
		// A record without an id counts as not yet stored, so it is built afresh and inserted.
		// Each insert also adds one to the site's files counter.
		if(statusRecord==null || statusRecord.getId()==null){
			statusRecord = new Crawler_FileDownloadStatusTable();
			statusRecord.setCreateDate(new Date());
			statusRecord.setOriginalFile(originFile);
			
			statusRecord.setTargetFile(bo.getTargetFile());
			statusRecord.setPercentage(bo.getPercentage());
			statusRecord.setRate(bo.getRate());
			statusRecord.setStorageLocation(bo.getStorageLocation());
			statusRecord.setMessage(truncateMessage(bo.getMessage()));
			statusRecord.setSiteId(siteId);
			statusRecord.setPluginId(pluginId);
			statusRecord.setFileSaveSubDir(fileSaveSubDir);
			statusRecord.setCrawlUrl(crawlUrl);
			statusRecord.setDownloadFileLength(bo.getDownloadFileLength());
			statusRecord.setFileLength(bo.getFileLength());
			
			// The failure check reads the flag rather than the exception, so a bo that arrives
			// already marked failed also gets status -1.
			if(bo.isFailure()){
				status = -1;
				logStatus = LogLevel.STATUS_FILE_DOWNLOAD_FAILURE;
			}
			
			context.getLogService().updateLog(siteId, CacheKey.LOGS.name(), originFile, 
					LogCategory.FILE_DOWNLOAD, logStatus, message);
			
			statusRecord.setStatus(status);
			context.getDataStore().insert(statusRecord);
			context.getLogStatCounter().increaseForKey(1,DataCategory.FILES.name(),siteId+"");
		}else{
			if(bo.isFailure()){
				status = -1;
				logStatus = LogLevel.STATUS_FILE_DOWNLOAD_FAILURE;
			}
			
			statusRecord.setDownloadFileLength(bo.getDownloadFileLength());
			statusRecord.setFileLength(bo.getFileLength());
			statusRecord.setUpdateDate(new Date());
			statusRecord.setMessage(truncateMessage(bo.getMessage()));
			statusRecord.setPercentage(bo.getPercentage());
			statusRecord.setRate(bo.getRate());
			statusRecord.setStatus(status);
			
			context.getDataStore().update(statusRecord);
			
			context.getLogService().updateLog(siteId, CacheKey.LOGS.name(), originFile, 
					LogCategory.FILE_DOWNLOAD, logStatus, message);
		}
		
		// The retry is queued only after the row has been inserted or updated, and it refers to
		// the row by its id.
		if(bo.isFailure()){
			context.getDownloadService().queueRetry(statusRecord.getId(), 0);
		}
	}

	/**
	 * Caps stored messages at 800 characters, so a 1000-character message keeps its first 800.
	 * Null and empty messages pass through unchanged.
	 */
	private String truncateMessage(String message){
		if(message!=null && !"".equals(message)){
			if(message.length()>800){
				message = message.substring(0,800);
			}
		}
		return message;
	}
	
}
