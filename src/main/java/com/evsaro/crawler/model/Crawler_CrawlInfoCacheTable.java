/*
 * Maps one stored crawl request, kept per site and rules version under its md5 digest, with its
 * creation time. JDO persists each field, the database generates the id on insert, and caching of
 * the class is turned off. The request object is stored whole in one serialized column, so
 * CrawlRequest2 has to stay serializable for stored records to load.
 */
package com.evsaro.crawler.model;

import app.crawler.CrawlRequest2;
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
 * A stored crawl request (site, rules version) under its md5 digest.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlInfoCacheTable implements KeyedEntity {

	/**
	 * Null until the record is persisted, because the identity column generates it.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	private Long rulesVerId;

	/**
	 * A hex md5 digest fills 32 of the 64 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String md5Digest;

	/**
	 * In the default fetch group, so the request is read along with the record.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true")
	private CrawlRequest2 crawlDataForm;

	@Persistent
	private Date createDate;

	public Crawler_CrawlInfoCacheTable() {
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

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public CrawlRequest2 getCrawlDataForm() {
		return crawlDataForm;
	}

	public void setCrawlDataForm(CrawlRequest2 crawlDataForm) {
		this.crawlDataForm = crawlDataForm;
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
