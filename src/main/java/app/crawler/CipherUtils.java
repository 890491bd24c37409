package app.crawler;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the data the member server sends encrypted with the session key.
 */
public final class CipherUtils {

	private CipherUtils() {
	}

	public static SecretKey toSecretKey(byte[] key) {
		return new SecretKeySpec(key, "AES");
	}

	/**
	 * @param data
	 *            AES-encrypted bytes, in Base64
	 */
	public static String decrypt(byte[] data, SecretKey key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64Util.decode(data)), "UTF-8");
	}
}
