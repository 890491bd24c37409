/*
 * Declares the cache contract the crawler codes against, with no behaviour of its own: keyed
 * storage of raw bytes, strings, objects, string maps, object maps, hash maps and member lists,
 * plus counters, hit statistics and versioned writes. The WithExpiry variants take an extra int
 * expiry alongside the plain put methods, and several methods take Object keys where others take
 * String keys.
 */
package app.crawler;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CacheStore {

	void putBytes(String key, byte[] bytes);

	void putBytesWithExpiry(String key, byte[] bytes, int expiry);

	byte[] getBytes(String key);

	Date getResetDate();

	int getCacheHits();

	int getCacheTotal();

	boolean containsKey(String key);

	long increment(String key);

	long getTotalCount();

	int sizeOf(Object key);

	Object getObject(String key);

	void putObject(String key, Object object);

	void putObjectWithExpiry(String key, Object object, int expiry);

	String getString(String key);

	void putString(String key, String string);

	void putStringWithExpiry(String key, String string, int expiry);

	void putField(String key, String field);

	Map<String, String> getMap(String key);

	String getMapField(String key, String field);

	void putMap(String key, Map<String, String> map);

	void putMapField(String key, String field, String value);

	Map<Object, Object> getObjectMap(Object key);

	Object getObjectField(Object key, Object field);

	void putObjectMap(Object key, Map<Object, Object> map);

	void putObjectField(Object key, Object field, Object value);

	boolean hasField(String key, String field);

	void removeFields(String key, String... fields);

	List<String> getList(String key);

	boolean hasObject(Object key);

	void addMembers(Object key, Object... members);

	List<Object> getMembers(Object key);

	long countMembers(Object key);

	void deleteKey(Object key);

	void setMembers(Object key, List<Object> members);

	Map<String, Object> getHashMap(String key);

	Object getHashField(String key, String field);

	void putHashMap(String key, Map<String, Object> map);

	void putHashField(String key, String field, Object object);

	boolean hasHashField(String key, String field);

	CacheVersion getVersion(String key);

	/**
	 * Takes a CacheVersion of the kind getVersion returns, together with the value, and reports
	 * the outcome as a boolean.
	 */
	boolean setIfMatch(String key, CacheVersion version, Object value);

	/**
	 * Takes byte-array keys, unlike the String and Object keys used elsewhere, and returns a boxed
	 * Long.
	 */
	Long computeDigest(byte[] key, byte[]... members);

	Long countKeys(String key, String... otherKeys);
}
