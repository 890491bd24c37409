package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the member and licence server, which can't be reached from
 * here: it refuses every sign-in, so every check behind the sign-in stays
 * closed.
 */
public class RefusingAuthService implements AuthService {

	@Override
	public Map<String, String> login(Map<String, String> params) {
		return refusal();
	}

	@Override
	public Map<String, String> loginById(Long memberId, String encryptedPassword, String license) {
		return refusal();
	}

	@Override
	public String getOpenCaptchaUrl() {
		return null;
	}

	private Map<String, String> refusal() {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("code", "0");
		answer.put("message", Messages.get("authorized.errors"));
		return answer;
	}
}
