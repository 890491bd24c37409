/*
 * Cuts a byte array into consecutive pieces of a fixed size and concatenates a list of pieces back
 * into one array, so joining the output of split gives back the original bytes.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits byte arrays into chunks and joins them again.
 */
public final class ByteChunks {

	private ByteChunks() {
	}

	/**
	 * Every chunk holds chunkSize bytes except the last, which takes the rest: 10 bytes at size 4
	 * give chunks of 4, 4 and 2. An empty array gives an empty list.
	 */
	public static List<byte[]> split(byte[] bytes, int chunkSize) {
		List<byte[]> chunks = new ArrayList<byte[]>();
		for (int from = 0; from < bytes.length; from += chunkSize) {
			int to = Math.min(bytes.length, from + chunkSize);
			byte[] chunk = new byte[to - from];
			System.arraycopy(bytes, from, chunk, 0, chunk.length);
			chunks.add(chunk);
		}
		return chunks;
	}

	/**
	 * A first pass over all chunks sizes the result, then a second copies each chunk in list
	 * order. An empty list gives an empty array.
	 */
	public static byte[] join(List<byte[]> chunks) {
		int length = 0;
		for (byte[] chunk : chunks) {
			length += chunk.length;
		}
		byte[] bytes = new byte[length];
		int offset = 0;
		for (byte[] chunk : chunks) {
			System.arraycopy(chunk, 0, bytes, offset, chunk.length);
			offset += chunk.length;
		}
		return bytes;
	}
}
