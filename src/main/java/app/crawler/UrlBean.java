/*
 * Holds one crawl URL row for the URL list; the class has only setters, and each field stays null
 * until its setter is called.
 */
package app.crawler;

import java.util.Date;

/**
 * A crawl URL as the URL list shows it.
 */
public class UrlBean {

	private Long id;

	private Long siteId;

	private String url;

	/**
	 * An Integer rather than an int, so an unset status is null, not 0.
	 */
	private Integer status;

	private Date createDate;

	private Date updateDate;

	public void setId(Long id) {
		this.id = id;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
