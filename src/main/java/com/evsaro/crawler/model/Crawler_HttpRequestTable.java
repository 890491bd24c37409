/*
 * Stores a reusable HTTP request profile as a JDO row: name, user agent, method, encoding and
 * timeout as plain columns, with the headers and payload kept apart. The full constructor fills
 * only the plain columns and leaves headers and payload null, so these must be set before
 * persisting if the row should carry them. Instances are not held in the second-level cache.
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
 * HTTP request settings (user agent, method, encoding, headers) a site fetches with.
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_HttpRequestTable implements KeyedEntity {

	/**
	 * Generated by the datastore's identity column on insert, so a new row starts with it null;
	 * the constructor's id argument sets it directly.
	 */
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private String name;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 1000)
	private String userAgent;

	/**
	 * A 20-character column, room for an HTTP method token such as GET or POST.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 20)
	private String method;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String encoding;

	@Persistent
	private Integer timeout;

	@Persistent
	private Date createDate;

	@Persistent
	private Date updateDate;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String uuid;

	/**
	 * Serialized into a single column and left out of the default fetch group, so loading the row
	 * does not read the headers; they are loaded on access from a managed instance or through an
	 * explicit fetch plan.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text requestHeaders;

	/**
	 * A plain 3000-character column, unlike the headers, which are serialized.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 3000)
	private String payload;

	/**
	 * No-argument constructor JDO uses to build instances when reading rows.
	 */
	public Crawler_HttpRequestTable() {
	}

	/**
	 * HttpRequestAdminServiceImpl.createRequest/updateRequest: (id, name, userAgent, method, encoding, timeout,
	 * createDate, updateDate, uuid); headers and payload are set afterwards.
	 */
	public Crawler_HttpRequestTable(Long id, String name, String userAgent, String method, String encoding,
			Integer timeout, Date createDate, Date updateDate, String uuid) {
		this.id = id;
		this.name = name;
		this.userAgent = userAgent;
		this.method = method;
		this.encoding = encoding;
		this.timeout = timeout;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.uuid = uuid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Text getRequestHeaders() {
		return requestHeaders;
	}

	public void setRequestHeaders(Text requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Exposes the generated id as the KeyedEntity key; null until the row has been inserted.
	 */
	@Override
	public Object primaryKey() {
		return id;
	}
}
