package app.crawler;

/**
 * What a member sign-in sets for the program: the member server's public key
 * and the language.
 */
public class SystemConfig {

	private String publicKey;
	private String language;

	/**
	 * @param publicKey
	 *            the key stored by an earlier sign-in, or null
	 */
	public SystemConfig(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
