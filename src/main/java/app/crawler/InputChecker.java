package app.crawler;

import java.util.Map;

/**
 * The member server's checks of a signed-in member's input.
 */
public interface InputChecker {

	/**
	 * The argument order is salt, then digest, then secret.
	 */
	boolean verifySignature(String salt, String digest, String secret);

	boolean isValidToken(String token);

	String hashValue(String value);

	String normalizeKey(String key);

	Map<String, Object> collectMetrics();
}
