package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;
import com.evsaro.common.datastore.Text;

import java.util.Date;

import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * One crawled data record of a site.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlDataTable implements KeyedEntity {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	private Long crawlUrlId;

	/**
	 * At most 3000 characters; longer URLs do not fit the column.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String crawlUrl;

	/**
	 * At most 64 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String md5Digest;

	@Persistent
	private Long md5DigestHash;

	/**
	 * Serialized into one column and left out of the default fetch group. Loading a record does
	 * not load its data, which is fetched on first access while the object is managed.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text data;

	/**
	 * Integer that is null when unset; unboxing an unset value throws NullPointerException.
	 */
	@Persistent
	private Integer status;

	/**
	 * A CLOB, so unlike deployLog it has no 255-character limit.
	 */
	@Persistent
	@Column(jdbcType = "CLOB")
	private String checkLog;

	/**
	 * At most 255 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 255)
	private String deployLog;

	@Persistent
	private Date createDate;

	public Crawler_CrawlDataTable() {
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

	public Long getCrawlUrlId() {
		return crawlUrlId;
	}

	public void setCrawlUrlId(Long crawlUrlId) {
		this.crawlUrlId = crawlUrlId;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public Long getMd5DigestHash() {
		return md5DigestHash;
	}

	public void setMd5DigestHash(Long md5DigestHash) {
		this.md5DigestHash = md5DigestHash;
	}

	public Text getData() {
		return data;
	}

	public void setData(Text data) {
		this.data = data;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCheckLog() {
		return checkLog;
	}

	public void setCheckLog(String checkLog) {
		this.checkLog = checkLog;
	}

	public String getDeployLog() {
		return deployLog;
	}

	public void setDeployLog(String deployLog) {
		this.deployLog = deployLog;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
