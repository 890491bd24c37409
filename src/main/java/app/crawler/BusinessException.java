package app.crawler;

/**
 * Refusal of a request the service cannot carry out. Unchecked: its callers throw it without declaring it.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
