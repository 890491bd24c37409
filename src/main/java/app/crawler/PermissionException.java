package app.crawler;

/**
 * Refusal of what the signed-in member's permissions do not allow.
 */
public class PermissionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PermissionException(String message) {
		super(message);
	}
}
