/*
 * Holds one crawl log entry as a serializable bean with a getter and setter for each field.
 */
package app.crawler;

import java.io.Serializable;

/**
 * One log line of a crawl, as kept by the log services and shown to the user.
 */
public class CrawlItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps bytes serialized earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Long key;

	private Long siteId;

	private String logs;

	private String remark;

	private String status;

	private String color;

	private String type;

	/**
	 * The accessors are named getIsUpdate and setIsUpdate, so bean tools see this property as
	 * isUpdate.
	 */
	private boolean isUpdate;

	/**
	 * timestamp is a primitive long, so it is 0 until set. date is a separate text field, and
	 * nothing in this class keeps the two in step.
	 */
	private long timestamp;

	private String date;

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getLogs() {
		return logs;
	}

	public void setLogs(String logs) {
		this.logs = logs;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
