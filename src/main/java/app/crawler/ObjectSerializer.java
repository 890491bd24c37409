package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Reads back an object that was serialized into a Base64 text.
 */
public final class ObjectSerializer {

	private ObjectSerializer() {
	}

	public static Object deserialize(String text) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Util.decode(text.getBytes())));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
