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
 * A remote crawl bot of the bot pool.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_CrawlBotTable implements KeyedEntity {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	/**
	 * At most 1000 characters, as for remark.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 1000)
	private String url;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 1000)
	private String remark;

	@Persistent
	private Integer rate;

	@Persistent
	private String rpcAuth;

	/**
	 * KEY_ keeps the column name clear of the SQL keyword KEY.
	 */
	@Persistent
	@Column(name = "KEY_")
	private String key;

	@Persistent
	private String project;

	@Persistent
	private String ver;

	/**
	 * At most 20 characters.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String status;

	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	public Crawler_CrawlBotTable() {
	}

	/**
	 * SpiderRepository.saveBot/updateBot: (id, url, remark, rate, rpcAuth) from a CrawlBot.
	 */
	public Crawler_CrawlBotTable(Long id, String url, String remark, Integer rate, String rpcAuth) {
		this.id = id;
		this.url = url;
		this.remark = remark;
		this.rate = rate;
		this.rpcAuth = rpcAuth;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public String getRpcAuth() {
		return rpcAuth;
	}

	public void setRpcAuth(String rpcAuth) {
		this.rpcAuth = rpcAuth;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
