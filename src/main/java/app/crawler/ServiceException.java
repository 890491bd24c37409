package app.crawler;

/**
 * Error of the crawler's services. Unchecked: its callers throw it without declaring it.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is attached.
	 */
	public ServiceException(String message) {
		super(message);
	}
}
