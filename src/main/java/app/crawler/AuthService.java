package app.crawler;

import java.util.Map;

/**
 * The member and licence server's sign-in. An answer carries "code" ("1" is a
 * success), and on success "key", "key2" and the encrypted "data".
 */
public interface AuthService {

	Map<String, String> login(Map<String, String> params);

	/**
	 * Answers in the same shape as login, as described above.
	 */
	Map<String, String> loginById(Long memberId, String encryptedPassword, String license);

	/**
	 * @return the address of the server's captcha page, or null
	 */
	String getOpenCaptchaUrl();
}
