/*
 * Stores one file download as a JDO row: where the file came from (site, plugin, crawl URL,
 * original file), where it was put (target file, storage location, sub directory), and progress
 * figures that mirror a plugin's FileDownloadStatusBo. The bo's failure flag and exception have no
 * column of their own; the row has an Integer status and a message. Rows are kept out of the
 * second-level cache.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;

import java.util.Date;

import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * Progress and result of one file download by a file save plugin.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_FileDownloadStatusTable implements KeyedEntity {

	/**
	 * Assigned by the datastore's identity column on insert, so it is null on a new instance until
	 * it is persisted; primaryKey() returns it.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * Plain ids, not JDO relations: the site and plugin rows are reached only by matching on these
	 * values.
	 */
	@Persistent
	private Long siteId;

	@Persistent
	private Long pluginId;

	/**
	 * Up to 3000 characters, like the other path columns; the sub directory column allows only
	 * 500.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String crawlUrl;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String originalFile;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String targetFile;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String storageLocation;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 500)
	private String fileSaveSubDir;

	/**
	 * Boxed, so percentage, rate and both lengths stay null on a row until their setters run; once
	 * set, this class cannot clear them back to null.
	 */
	@Persistent
	private Integer percentage;

	@Persistent
	private Long rate;

	@Persistent
	private Long fileLength;

	@Persistent
	private Long downloadFileLength;

	@Persistent
	private Integer status;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 1000)
	private String message;

	/**
	 * Neither date is filled by this class; the code creating or updating the row must set them.
	 */
	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	public Crawler_FileDownloadStatusTable() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public Long getPluginId() {
		return pluginId;
	}

	public void setPluginId(Long pluginId) {
		this.pluginId = pluginId;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getOriginalFile() {
		return originalFile;
	}

	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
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

	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	public void setFileSaveSubDir(String fileSaveSubDir) {
		this.fileSaveSubDir = fileSaveSubDir;
	}

	public Integer getPercentage() {
		return percentage;
	}

	// the numeric setters take primitives so that whatever integral type the plugin's status bo reports fits
	public void setPercentage(int percentage) {
		// Passing a null Integer here unboxes at the call site and throws NullPointerException.
		this.percentage = percentage;
	}

	public Long getRate() {
		return rate;
	}

	public void setRate(long rate) {
		this.rate = rate;
	}

	public Long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public Long getDownloadFileLength() {
		return downloadFileLength;
	}

	public void setDownloadFileLength(long downloadFileLength) {
		this.downloadFileLength = downloadFileLength;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Returns the datastore id as the KeyedEntity key, which is null before the first insert.
	 */
	@Override
	public Object primaryKey() {
		return id;
	}
}
