/*
 * Maps one URL queued for crawling on a site, together with its crawl state: a status code, an
 * invalid flag, an error count, a check digest, a new and an old content digest with a count and
 * date of digest changes, and creation and update times. JDO persists each field, the database
 * generates the id on insert, and caching of the class is turned off. The class only holds these
 * values; none of its methods derives one field from another.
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
 * A URL queued for crawling on a site, with its crawl state.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlUrlTable implements KeyedEntity {

	/**
	 * Null until the record is persisted, because the identity column generates it.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;

	/**
	 * Kept beside the URL as a number; setUrl does not touch it, so the two stay in step only if
	 * both setters are called.
	 */
	@Persistent
	private Long urlHash;

	@Persistent
	private Integer status;

	/**
	 * A Boolean that may be null, which counts as neither true nor false, and bean tools see it
	 * through getIsInvalid as the property isInvalid.
	 */
	@Persistent
	private Boolean isInvalid;

	/**
	 * An Integer, so an unset error count is null, not 0.
	 */
	@Persistent
	private Integer errorTimes;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String checkDigest;

	/**
	 * Separate from oldMd5Digest: setting this one leaves the old digest as it was, so moving the
	 * previous value across takes its own setter call.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String newMd5Digest;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String oldMd5Digest;

	/**
	 * Null until set; like md5DigestUpdateDate, nothing here changes it when a digest setter is
	 * called.
	 */
	@Persistent
	private Integer md5DigestUpdateCount;

	@Persistent
	private Date md5DigestUpdateDate;

	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	public Crawler_CrawlUrlTable() {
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Long getUrlHash() {
		return urlHash;
	}

	public void setUrlHash(Long urlHash) {
		this.urlHash = urlHash;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getIsInvalid() {
		return isInvalid;
	}

	public void setIsInvalid(Boolean isInvalid) {
		this.isInvalid = isInvalid;
	}

	public Integer getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(Integer errorTimes) {
		this.errorTimes = errorTimes;
	}

	public String getCheckDigest() {
		return checkDigest;
	}

	public void setCheckDigest(String checkDigest) {
		this.checkDigest = checkDigest;
	}

	public String getNewMd5Digest() {
		return newMd5Digest;
	}

	public void setNewMd5Digest(String newMd5Digest) {
		this.newMd5Digest = newMd5Digest;
	}

	public String getOldMd5Digest() {
		return oldMd5Digest;
	}

	public void setOldMd5Digest(String oldMd5Digest) {
		this.oldMd5Digest = oldMd5Digest;
	}

	public Integer getMd5DigestUpdateCount() {
		return md5DigestUpdateCount;
	}

	public void setMd5DigestUpdateCount(Integer md5DigestUpdateCount) {
		this.md5DigestUpdateCount = md5DigestUpdateCount;
	}

	public Date getMd5DigestUpdateDate() {
		return md5DigestUpdateDate;
	}

	public void setMd5DigestUpdateDate(Date md5DigestUpdateDate) {
		this.md5DigestUpdateDate = md5DigestUpdateDate;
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

	@Override
	public Object primaryKey() {
		return id;
	}
}
