package app.crawler;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
/**
 * Opens the session key that the member server sends encrypted with its
 * private key.
 */
public final class KeyExchange {

	private KeyExchange() {
	}

	/**
	 * @param publicKey
	 *            the server's RSA public key, X.509 in Base64
	 * @param data
	 *            the encrypted key, in Base64
	 */
	public static byte[] decrypt(String publicKey, String data) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey.getBytes())));
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(Base64Util.decode(data.getBytes()));
	}
}
