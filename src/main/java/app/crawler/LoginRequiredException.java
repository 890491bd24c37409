package app.crawler;

/**
 * A call that needs a signed-in member came without one.
 */
public class LoginRequiredException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LoginRequiredException(String message) {
		super(message);
	}
}
