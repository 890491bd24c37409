/*
 * Maps one stored record of a crawled row whose deploy failed: its site, crawl data id, deploy id,
 * original URL id and page URL, a digest of the data, the row itself as JSON text, a retry count
 * and the creation time. JDO persists each field, the database generates the id on insert, and
 * caching of the class is turned off. The accessors just read and write the fields, and primaryKey
 * returns the same id as getId, so code working through KeyedEntity sees the generated key.
 */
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
 * A crawled record whose deploy failed, kept for redeploying.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlDataDeployTable implements KeyedEntity {

	/**
	 * Null until the record is persisted, because the identity column generates it; primaryKey
	 * returns null before then as well.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	private Long crawlDataId;

	@Persistent
	private Long deployId;

	@Persistent
	private Long originalUrlId;

	/**
	 * Stored as a VARCHAR of 3000 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;

	/**
	 * A 64-character column: a hex md5 takes 32 of them, a hex SHA-256 all 64.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 64)
	private String dataDigest;

	/**
	 * Kept serialized in one column and in the default fetch group, so loading the record brings
	 * the JSON with it instead of on first access.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true")
	private Text json;

	/**
	 * An Integer, so a new record holds null rather than 0 until a count is set.
	 */
	@Persistent
	private Integer retryTimes;

	@Persistent
	private Date createDate;

	public Crawler_CrawlDataDeployTable() {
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

	public Long getCrawlDataId() {
		return crawlDataId;
	}

	public void setCrawlDataId(Long crawlDataId) {
		this.crawlDataId = crawlDataId;
	}

	public Long getDeployId() {
		return deployId;
	}

	public void setDeployId(Long deployId) {
		this.deployId = deployId;
	}

	public Long getOriginalUrlId() {
		return originalUrlId;
	}

	public void setOriginalUrlId(Long originalUrlId) {
		this.originalUrlId = originalUrlId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDataDigest() {
		return dataDigest;
	}

	public void setDataDigest(String dataDigest) {
		this.dataDigest = dataDigest;
	}

	public Text getJson() {
		return json;
	}

	public void setJson(Text json) {
		this.json = json;
	}

	public Integer getRetryTimes() {
		return retryTimes;
	}

	public void setRetryTimes(Integer retryTimes) {
		this.retryTimes = retryTimes;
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
