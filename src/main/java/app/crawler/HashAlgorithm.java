package app.crawler;

import java.nio.charset.StandardCharsets;

/** Hash functions for keys such as URLs. */
public enum HashAlgorithm {
	/** FNV-1, 64 bits, over the UTF-8 bytes of the text. */
	FNV1_64_HASH;

	private static final long FNV_64_INIT = 0xcbf29ce484222325L;

	private static final long FNV_64_PRIME = 0x100000001b3L;

	public long hash(String text) {
		long hash = FNV_64_INIT;
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			hash *= FNV_64_PRIME;
			hash ^= b & 0xff;
		}
		return hash;
	}
}
