package app.crawler;

/**
 * The outside servers the program talks to.
 */
public class RemoteServices {

	private final AuthService authService;

	public RemoteServices(AuthService authService) {
		this.authService = authService;
	}

	public AuthService getAuthService() {
		return authService;
	}
}
