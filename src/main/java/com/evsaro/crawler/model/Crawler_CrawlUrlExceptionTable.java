/*
 * Maps one URL of a site whose crawl failed, kept for a retry: the site, the original URL id, the
 * crawl URL and when the failure was recorded. JDO persists each field, the database generates the
 * id on insert, and caching of the class is turned off.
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
 * A URL whose crawl failed, kept for a retry.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlUrlExceptionTable implements KeyedEntity {

	/**
	 * Null until the record is persisted, because the identity column generates it; primaryKey
	 * returns this same value.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	private Long originalUrlId;

	/**
	 * Stored as a VARCHAR of 3000 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String crawlUrl;

	@Persistent
	private Date createDate;

	public Crawler_CrawlUrlExceptionTable() {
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

	public Long getOriginalUrlId() {
		return originalUrlId;
	}

	public void setOriginalUrlId(Long originalUrlId) {
		this.originalUrlId = originalUrlId;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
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
