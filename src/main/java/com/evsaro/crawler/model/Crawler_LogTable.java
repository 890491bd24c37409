/*
 * Stores one crawl log entry as a JDO row: the owning site, the run sequence string, a numeric
 * key, the log text with status, color and type labels, an update flag and a remark, stamped with
 * a creation date only. The log and remark bodies are CLOB columns, so unlike the other text
 * columns they carry no length limit.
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
 * One crawl log line, kept under the sequence (seq) of a crawl run.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_LogTable implements KeyedEntity {

	/**
	 * Identity value generated on insert; null before the row is stored.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 100)
	private String seq;

	/**
	 * Mapped to column KEY_ because KEY is a reserved word in SQL dialects such as MySQL, so the
	 * field name cannot serve as the column name there.
	 */
	@Persistent
	@Column(name = "KEY_")
	private Long key;

	@Persistent
	@Column(jdbcType = "CLOB")
	private String logs;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String status;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String color;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String type;

	/**
	 * Starts as false, so a new entry stores false rather than null unless setIsUpdate(null) is
	 * called.
	 */
	@Persistent
	private Boolean isUpdate = false;

	@Persistent
	@Column(jdbcType = "CLOB")
	private String remark;

	/**
	 * Only a creation date is kept; log rows have no update date column.
	 */
	@Persistent
	private Date createDate;

	public Crawler_LogTable() {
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

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public String getLogs() {
		return logs;
	}

	public void setLogs(String logs) {
		this.logs = logs;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(Boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
