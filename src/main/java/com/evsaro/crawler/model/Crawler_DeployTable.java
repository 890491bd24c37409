/*
 * Maps one data deploy rule of a site: its name and status, a target URL with params, and the
 * parts of a database connection (type, host, port, name, user, password and charset). JDO
 * persists each field, the database generates the id on insert, and caching of the class is turned
 * off. Apart from the ids, every value is a plain string, and the class neither parses nor checks
 * any of them, so a port or a charset is only text here.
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
 * A data deploy rule of a site: the URL its rows are posted to, or the
 * database (JDBC) and table (params) they are inserted into.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_DeployTable implements KeyedEntity {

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
	private String name;

	/**
	 * Holds a RuleStatus name such as ACTIVE as text of up to 20 characters, so renaming the enum
	 * constant leaves stored rows holding the old text.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String status;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String url;

	/**
	 * Up to 3000 characters, like the URL.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String params;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String dbType;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 255)
	private String dbHost;

	/**
	 * Kept as text of up to 10 characters rather than a number, so no range is checked here.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 10)
	private String dbPort;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 255)
	private String dbName;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 255)
	private String dbUser;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 255)
	private String dbPassword;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String dbCharset;

	public Crawler_DeployTable() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbHost() {
		return dbHost;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	public String getDbPort() {
		return dbPort;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public String getDbCharset() {
		return dbCharset;
	}

	public void setDbCharset(String dbCharset) {
		this.dbCharset = dbCharset;
	}

	@Override
	public Object primaryKey() {
		return id;
	}
}
