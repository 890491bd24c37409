/*
 * Stores one name-value setting tied to a site and a rules version, with a 20-character name and a
 * 3000-character value.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.KeyedEntity;

import javax.jdo.annotations.Cacheable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A named setting of a site that the site table has no column for: its crawl
 * schedule (cron), its RSS export and its channel.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_SiteConfigTable implements KeyedEntity {

	/**
	 * There is no setId and no constructor besides the default, so only the datastore sets the id,
	 * on insert.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private Long siteId;

	/**
	 * A second plain Long link next to siteId; neither is a JDO relation.
	 */
	@Persistent
	private Long rulesVerId;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String name;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String value;

	public Long getId() {
		return id;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the datastore id; null until the row is inserted.
	 */
	@Override
	public Object primaryKey() {
		return id;
	}
}
