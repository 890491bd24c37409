/*
 * Stores an installed plugin as a JDO row: name, short type and status codes, label, main class,
 * jar file name and path, a sort position, and three serialized values (properties text, platform
 * list, library list). The serialized fields sit outside the default fetch group, so a plain load
 * returns only the scalar columns and those three are read on access or through an explicit fetch
 * plan.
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
 * An installed plugin (jar, main class and default properties).
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION)
@Cacheable("false")
public class Crawler_PluginTable implements KeyedEntity {

	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;

	@Persistent
	private String name;

	/**
	 * Type and status both sit in 10-character columns, so their values have to be short codes.
	 */
	@Persistent
	@Column(jdbcType = "VARCHAR", length = 10)
	private String type;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 50)
	private String label;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 10)
	private String status;

	@Persistent
	private String mainclass;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 500)
	private String filename;

	@Persistent
	@Column(jdbcType = "VARCHAR", length = 500)
	private String path;

	@Persistent
	private Integer sortIndex;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text properties;

	/**
	 * Each array is stored whole as one serialized value, like the properties Text, so a query
	 * cannot filter on a single platform or library entry.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] platform;

	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] libs;

	/**
	 * Only a creation date exists; the row has no update timestamp.
	 */
	@Persistent
	private Date createDate;

	public Crawler_PluginTable() {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMainclass() {
		return mainclass;
	}

	public void setMainclass(String mainclass) {
		this.mainclass = mainclass;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(Integer sortIndex) {
		this.sortIndex = sortIndex;
	}

	public Text getProperties() {
		return properties;
	}

	public void setProperties(Text properties) {
		this.properties = properties;
	}

	public String[] getPlatform() {
		return platform;
	}

	public void setPlatform(String[] platform) {
		this.platform = platform;
	}

	public String[] getLibs() {
		return libs;
	}

	public void setLibs(String[] libs) {
		this.libs = libs;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Returns the generated id as the KeyedEntity key; null before insert.
	 */
	@Override
	public Object primaryKey() {
		return id;
	}
}
