package app.crawler;

import java.io.ByteArrayOutputStream;

/** Base64 decoding (Java 7 has no java.util.Base64). */
public final class Base64Util {

	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int i = 0; i < alphabet.length(); i++) {
			VALUES[alphabet.charAt(i)] = i;
		}
		// URL-safe alphabet
		VALUES['-'] = 62;
		VALUES['_'] = 63;
		// an unescaped '+' in a query string arrives as a space
		VALUES[' '] = 62;
	}

	private Base64Util() {
	}

	/** Decodes standard or URL-safe Base64; padding and line breaks are skipped. */
	public static byte[] decode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (byte b : data) {
			if (b == '=' || b == '\r' || b == '\n' || b == '\t') {
				continue;
			}
			int value = b >= 0 ? VALUES[b] : -1;
			if (value < 0) {
				throw new IllegalArgumentException("Not a Base64 character: " + (char) (b & 0xff));
			}
			buffer = ((buffer << 6) | value) & 0xffff;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}
}
