package app.crawler;

/**
 * A site's URL check: what a crawl error leads to once a URL has failed more
 * than the allowed number of times.
 */
public class UrlCheck {

	/**
	 * Null when unset. The check acts only when failures exceed this count, e.g. 3 lets three
	 * failures pass and acts on the fourth.
	 */
	private Integer maxErrors;

	private boolean checkEnabled;

	private Long targetId;

	private boolean statusChange;

	/**
	 * Only applies when isStatusChange is true; null when unset.
	 */
	private Integer status;

	private boolean triggerException;

	private boolean save;

	public Integer getMaxErrors() {
		return maxErrors;
	}

	/**
	 * @return whether an error report is deployed to the target
	 */
	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	/**
	 * @return the deploy rule the error report goes to
	 */
	public Long getTargetId() {
		return targetId;
	}

	/**
	 * @return whether the URL is given {@link #getStatus()}
	 */
	public boolean isStatusChange() {
		return statusChange;
	}

	public Integer getStatus() {
		return status;
	}

	public boolean isTriggerException() {
		return triggerException;
	}

	/**
	 * @return whether the error is saved as crawl data
	 */
	public boolean isSave() {
		return save;
	}
}
