package app.crawler;

/**
 * The outcome of one deploy to one target: success, and the target's answer
 * or the error.
 */
public class DeployResult {

	/**
	 * False until set, so a new result counts as failed.
	 */
	private boolean success;

	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
