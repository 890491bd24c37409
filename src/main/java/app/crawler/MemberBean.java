package app.crawler;

import java.io.Serializable;

/**
 * A member of the member server, as a sign-in brings it.
 */
public class MemberBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String username;
	private String password;
	private String language;
	private String region;
	private String timezone;

	public Long getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getRegion() {
		return region;
	}

	public String getTimezone() {
		return timezone;
	}

	/**
	 * @return the value of the member's NC_AUTH cookie
	 */
	public String getAuthToken() {
		return DigestUtil.digest(username + password);
	}
}
