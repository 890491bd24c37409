package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * The Redis calls of {@link RedisCache}, each on a connection taken from the pool.
 * String keys and fields are stored as UTF-8, other keys and all object values Java-serialized;
 * values that are not serialized objects are read back as strings. Missing hashes and sets read as null.
 */
public class RedisClient {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Seconds after which a lock that its holder never released is free again. */
	private static final int LOCK_SECONDS = 10;

	private final JedisPool pool;

	public RedisClient(JedisPool pool) {
		this.pool = pool;
	}

	public long dbSize() {
		try (Jedis jedis = pool.getResource()) {
			return jedis.dbSize();
		}
	}

	public Object get(String key) {
		try (Jedis jedis = pool.getResource()) {
			return decode(jedis.get(bytes(key)));
		}
	}

	public void put(String key, Object value) {
		// -1 stores the value without expiry.
		putWithExpiry(key, value, -1);
	}

	public void putWithExpiry(String key, Object value, int seconds) {
		setRawWithExpiry(bytes(key), serialize(value), seconds);
	}

	public long incr(String key) {
		try (Jedis jedis = pool.getResource()) {
			// The counter is a plain decimal string, so get returns it as a String: after two incr
			// calls on a new key, get gives "2".
			return jedis.incr(key);
		}
	}

	public boolean exists(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.exists(key);
		}
	}

	public long del(Object key) {
		try (Jedis jedis = pool.getResource()) {
			// A String key is matched by its UTF-8 bytes, so this removes keys written by put,
			// setString, incr and tryLock alike.
			return jedis.del(bytes(key));
		}
	}

	/** Takes the lock if nobody holds it; {@link #del(Object)} releases it, or it expires after {@link #LOCK_SECONDS}. */
	public boolean tryLock(String key) {
		try (Jedis jedis = pool.getResource()) {
			// SET NX EX is one atomic step. The reply is "OK" only when the key was absent, else
			// null, which gives false.
			return "OK".equals(jedis.set(key, "1", "NX", "EX", LOCK_SECONDS));
		}
	}

	public byte[] getRaw(byte[] key) {
		try (Jedis jedis = pool.getResource()) {
			// Returns the bytes as stored, without decoding.
			return jedis.get(key);
		}
	}

	/** An expiry of 0 or less stores the value without one. */
	public void setRawWithExpiry(byte[] key, byte[] value, int seconds) {
		try (Jedis jedis = pool.getResource()) {
			if (seconds > 0) {
				jedis.setex(key, seconds, value);
			} else {
				jedis.set(key, value);
			}
		}
	}

	public String getString(String key) {
		try (Jedis jedis = pool.getResource()) {
			// Reads text only: a value stored by put comes back as its serialized bytes decoded as
			// a string.
			return jedis.get(key);
		}
	}

	public void setString(String key, String value) {
		setStringWithExpiry(key, value, -1);
	}

	public void setStringWithExpiry(String key, String value, int seconds) {
		// Stored as UTF-8 without serialization, so get reads it back as a String.
		setRawWithExpiry(bytes(key), bytes(value), seconds);
	}

	/** Sets the field with an empty value. */
	public void hsetEmpty(String key, String field) {
		hset(key, field, "");
	}

	public void hset(String key, String field, String value) {
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(key, field, value);
		}
	}

	public String hget(String key, String field) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hget(key, field);
		}
	}

	public Map<String, String> hgetAll(String key) {
		try (Jedis jedis = pool.getResource()) {
			Map<String, String> map = jedis.hgetAll(key);
			// Redis drops empty hashes, so a missing key and an empty map both read as null.
			return map.isEmpty() ? null : map;
		}
	}

	public void hmset(String key, Map<String, String> map) {
		// HMSET with no fields is a Redis error, so an empty map writes nothing.
		if (map.isEmpty()) {
			return;
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hmset(key, map);
		}
	}

	public boolean hexists(String key, String field) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.hexists(key, field);
		}
	}

	public boolean hexistsField(String key, String field) {
		return hexists(key, field);
	}

	public void hdel(String key, String[] fields) {
		// HDEL needs at least one field.
		if (fields.length == 0) {
			return;
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hdel(key, fields);
		}
	}

	public Object hgetRaw(String key, String field) {
		return hgetObject(key, field);
	}

	public Object hgetObject(Object key, Object field) {
		try (Jedis jedis = pool.getResource()) {
			// A field written by hset(String...) holds plain text and decodes as a String.
			return decode(jedis.hget(bytes(key), bytes(field)));
		}
	}

	public void hsetRaw(String key, String field, Object value) {
		hsetObject(key, field, value);
	}

	public void hsetObject(Object key, Object field, Object value) {
		try (Jedis jedis = pool.getResource()) {
			jedis.hset(bytes(key), bytes(field), serialize(value));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, Object> hgetAllObjects(String key) {
		// The cast holds only when every field is a String: text fields decode to String, other
		// fields to their objects.
		return (Map) hgetAllRaw(key);
	}

	public Map<Object, Object> hgetAllRaw(Object key) {
		try (Jedis jedis = pool.getResource()) {
			Map<byte[], byte[]> raw = jedis.hgetAll(bytes(key));
			if (raw.isEmpty()) {
				return null;
			}
			Map<Object, Object> map = new HashMap<Object, Object>();
			for (Map.Entry<byte[], byte[]> entry : raw.entrySet()) {
				// Keys are decoded because byte arrays compare by identity and cannot serve as map
				// keys.
				map.put(decode(entry.getKey()), decode(entry.getValue()));
			}
			return map;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void hmsetObjects(String key, Map<String, Object> map) {
		hmsetObject(key, (Map) map);
	}

	public void hmsetObject(Object key, Map<Object, Object> map) {
		if (map.isEmpty()) {
			return;
		}
		Map<byte[], byte[]> raw = new HashMap<byte[], byte[]>();
		for (Map.Entry<Object, Object> entry : map.entrySet()) {
			// Values are always serialized, unlike hset(String...), which stores text.
			raw.put(bytes(entry.getKey()), serialize(entry.getValue()));
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.hmset(bytes(key), raw);
		}
	}

	public List<String> lrange(String key) {
		try (Jedis jedis = pool.getResource()) {
			// The range 0 to -1 reads the whole list.
			return jedis.lrange(key, 0, -1);
		}
	}

	public void sadd(Object key, Object[] members) {
		if (members.length == 0) {
			return;
		}
		byte[][] raw = new byte[members.length][];
		for (int i = 0; i < members.length; i++) {
			// Members are always serialized, even Strings, so they never equal members added as
			// plain text.
			raw[i] = serialize(members[i]);
		}
		try (Jedis jedis = pool.getResource()) {
			jedis.sadd(bytes(key), raw);
		}
	}

	public List<Object> smembers(Object key) {
		try (Jedis jedis = pool.getResource()) {
			Set<byte[]> raw = jedis.smembers(bytes(key));
			if (raw.isEmpty()) {
				// Empty and missing sets read as null; member order is not defined.
				return null;
			}
			List<Object> members = new ArrayList<Object>();
			for (byte[] member : raw) {
				members.add(decode(member));
			}
			return members;
		}
	}

	public long scard(Object key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.scard(bytes(key));
		}
	}

	/** Whether the set under the key exists, that is, has members. */
	public boolean hasMembers(Object key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.exists(bytes(key));
		}
	}

	public Long countSetUnion(String key, String[] otherKeys) {
		// Example: key "a" with others {"b","c"} gives keys ["a","b","c"].
		String[] keys = new String[otherKeys.length + 1];
		keys[0] = key;
		System.arraycopy(otherKeys, 0, keys, 1, otherKeys.length);
		try (Jedis jedis = pool.getResource()) {
			// Members are compared by their stored bytes; the whole union is fetched just to count
			// it.
			return Long.valueOf(jedis.sunion(keys).size());
		}
	}

	public Long pfadd(byte[] key, byte[][] members) {
		try (Jedis jedis = pool.getResource()) {
			// Returns 1 when the HyperLogLog's estimate changed, else 0.
			return jedis.pfadd(key, members);
		}
	}

	private static byte[] bytes(Object key) {
		if (key instanceof String) {
			return ((String) key).getBytes(UTF8);
		}
		if (key instanceof byte[]) {
			return (byte[]) key;
		}
		// So the String "x" and a serialized "x" are different keys.
		return serialize(key);
	}

	private static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objects = new ObjectOutputStream(out);
			// A value that is not Serializable fails here and becomes an IllegalArgumentException;
			// null serializes.
			objects.writeObject(value);
			objects.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalArgumentException("Can't store " + value + " in Redis: " + e, e);
		}
	}

	private static Object decode(byte[] value) {
		if (value == null) {
			return null;
		}
		// 0xACED starts every Java serialization stream
		if (value.length < 2 || value[0] != (byte) 0xAC || value[1] != (byte) 0xED) {
			// Valid UTF-8 never starts with 0xAC, a continuation byte, so text stored here is
			// never taken for an object.
			return new String(value, UTF8);
		}
		try {
			ObjectInputStream objects = new ContextObjectInputStream(new ByteArrayInputStream(value));
			try {
				return objects.readObject();
			} finally {
				objects.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Can't read a value from Redis: " + e, e);
		}
	}

	/** Finds the classes of read objects through the thread's class loader first (web applications). */
	private static class ContextObjectInputStream extends ObjectInputStream {

		ContextObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader != null) {
				try {
					// false: the class is looked up without running its static initializers.
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException e) {
					// fall back to the default lookup
				}
			}
			// Used when no context loader is set or it lacks the class.
			return super.resolveClass(desc);
		}
	}
}
