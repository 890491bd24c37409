/*
 * Holds the view of one crawl run that its report writes as JSON. Its fields are only set and have
 * no getters, so they are read by field access, as Gson does.
 */
package app.crawler;

import java.util.Date;

/**
 * A crawl run as its report shows it (written as JSON).
 */
public class CrawlLogDto {

	private Long id;

	private Long siteId;

	private String taskName;

	private String queueName;

	/**
	 * rate and status are plain text rather than numbers or codes.
	 */
	private String rate;

	private String status;

	/**
	 * The dates are Date objects, so their text form comes from whatever date adapter the JSON
	 * serializer is given.
	 */
	private Date createDate;

	private Date updateDate;

	private Date finishDate;

	private Date endDate;

	/**
	 * The counters are Integer rather than int, so a counter that is never set stays null instead
	 * of reading as 0.
	 */
	private Integer urlQueueIn;

	private Integer urlQueueOut;

	private Integer urlQueueRunning;

	private Integer dataCount;

	private Integer deploySuccess;

	private Integer urlException;

	private Integer rulesError;

	public void setId(Long id) {
		this.id = id;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setUrlQueueIn(Integer urlQueueIn) {
		this.urlQueueIn = urlQueueIn;
	}

	public void setUrlQueueOut(Integer urlQueueOut) {
		this.urlQueueOut = urlQueueOut;
	}

	public void setUrlQueueRunning(Integer urlQueueRunning) {
		this.urlQueueRunning = urlQueueRunning;
	}

	public void setDataCount(Integer dataCount) {
		this.dataCount = dataCount;
	}

	public void setDeploySuccess(Integer deploySuccess) {
		this.deploySuccess = deploySuccess;
	}

	public void setUrlException(Integer urlException) {
		this.urlException = urlException;
	}

	public void setRulesError(Integer rulesError) {
		this.rulesError = rulesError;
	}
}
