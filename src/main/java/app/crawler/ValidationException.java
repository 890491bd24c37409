package app.crawler;

/**
 * Refusal of an input that fails a check. Unchecked: its callers throw it without declaring it.
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
