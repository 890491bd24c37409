/*
 * Implements CacheStore on Redis by wrapping one JedisPool, built from the host and port in the
 * property map, in a RedisClient. Nearly every method is a single delegating call on that client,
 * with byte-array methods converting string keys with getBytes first. The reset date and the hit
 * and total counters are not tracked and return fixed values. setIfMatch guards a write with a
 * companion lock key, and getVersion supplies the CacheVersion whose store that write goes
 * through.
 */
package app.crawler;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * A {@link CacheStore} based on Redis.
 *
 */
public class RedisCache implements CacheStore {

    private static final Log log = LogFactory.getLog(RedisCache.class);

    /**
     * Appended to a data key to form its lock key, so key "job" is guarded by "job_LK".
     */
    private static final String LOCK_SUFFIX = "_LK";

    /**
     * Built once in the constructor and used by every cache operation of this instance.
     */
    private RedisClient redis;

    public RedisCache(Map<String, String> propertyMap) {
        // Both keys must be present or a ServiceException is thrown. The port must also parse as
        // an int, otherwise Integer.parseInt throws NumberFormatException. The pool uses default
        // JedisPoolConfig settings.
        if (!propertyMap.containsKey("system.cache.redis.ip")) {
            throw new ServiceException("System cache redis ip not found.");
        }
        if (!propertyMap.containsKey("system.cache.redis.port")) {
            throw new ServiceException("System cache redis port not found.");
        }
        JedisPoolConfig config = new JedisPoolConfig();
        JedisPool jedisPool = new JedisPool(config, propertyMap.get("system.cache.redis.ip"), Integer.parseInt(propertyMap.get("system.cache.redis.port")));
        redis = new RedisClient(jedisPool);
    }

    @Override
    public long getTotalCount() {
        return redis.dbSize();
    }

    @Override
    public Object getObject(String key) {
        return redis.get(key);
    }

    @Override
    public void putObject(String key, Object value) {
        redis.put(key, value);
    }

    @Override
    public void putObjectWithExpiry(String key, Object value, int expiry) {
        redis.putWithExpiry(key, value, expiry);
    }

    @Override
    public long increment(String key) {
        return redis.incr(key);
    }

    @Override
    public boolean containsKey(String key) {
        return redis.exists(key);
    }

    @Override
    public void putBytes(String key, byte[] bytes) {
        // Shares the byte-writing path with putBytesWithExpiry, passing -1 as the expiry.
        putBytesWithExpiry(key, bytes, -1);
    }

    @Override
    public byte[] getBytes(String key) {
        // The key is encoded with String.getBytes(), the platform default charset, as
        // putBytesWithExpiry does. Stored and looked-up keys therefore have the same bytes when
        // both run under the same default charset.
        return redis.getRaw(key.getBytes());
    }

    @Override
    public Date getResetDate() {
        // Always null: no reset date is recorded.
        return null;
    }

    @Override
    public int getCacheHits() {
        // Logs an error and reports 0, which callers cannot tell apart from a real zero count;
        // getCacheTotal below behaves the same.
        log.error("getCacheHits() not implemented");
        return 0;
    }

    @Override
    public int getCacheTotal() {
        log.error("getCacheTotal() not implemented");
        return 0;
    }

    @Override
    public String getString(String key) {
        return redis.getString(key);
    }

    @Override
    public void putString(String key, String value) {
        redis.setString(key, value);
    }

    @Override
    public void putStringWithExpiry(String key, String value, int expirationInSeconds) {
        redis.setStringWithExpiry(key, value, expirationInSeconds);
    }

    @Override
    public void putField(String key, String field) {
        redis.hsetEmpty(key, field);
    }

    @Override
    public Map<String, String> getMap(String key) {
        return redis.hgetAll(key);
    }

    @Override
    public String getMapField(String key, String field) {
        return redis.hget(key, field);
    }

    @Override
    public boolean hasField(String key, String field) {
        return redis.hexists(key, field);
    }

    @Override
    public boolean hasHashField(String key, String field) {
        return redis.hexistsField(key, field);
    }

    @Override
    public void putMap(String key, Map<String, String> valueMap) {
        redis.hmset(key, valueMap);
    }

    @Override
    public void putMapField(String key, String field, String value) {
        redis.hset(key, field, value);
    }

    @Override
    public void removeFields(String key, String... fields) {
        redis.hdel(key, fields);
    }

    @Override
    public List<String> getList(String key) {
        return redis.lrange(key);
    }

    @Override
    public void addMembers(Object key, Object... members) {
        redis.sadd(key, members);
    }

    @Override
    public List<Object> getMembers(Object key) {
        return redis.smembers(key);
    }

    @Override
    public long countMembers(Object key) {
        return redis.scard(key);
    }

    @Override
    public void deleteKey(Object key) {
        redis.del(key);
    }

    @Override
    public boolean hasObject(Object key) {
        return redis.hasMembers(key);
    }

    @Override
    public Map<Object, Object> getObjectMap(Object key) {
        return redis.hgetAllRaw(key);
    }

    @Override
    public Map<String, Object> getHashMap(String key) {
        return redis.hgetAllObjects(key);
    }

    @Override
    public Object getObjectField(Object key, Object field) {
        return redis.hgetObject(key, field);
    }

    @Override
    public Object getHashField(String key, String field) {
        return redis.hgetRaw(key, field);
    }

    @Override
    public void putObjectMap(Object key, Map<Object, Object> valueMap) {
        redis.hmsetObject(key, valueMap);
    }

    @Override
    public void putHashMap(String key, Map<String, Object> valueMap) {
        redis.hmsetObjects(key, valueMap);
    }

    @Override
    public void putObjectField(Object key, Object field, Object value) {
        redis.hsetObject(key, field, value);
    }

    @Override
    public void putHashField(String key, String field, Object value) {
        redis.hsetRaw(key, field, value);
    }

    @Override
    public void setMembers(Object key, List<Object> members) {
        // Same call as addMembers, with the list turned into an array for the varargs parameter.
        redis.sadd(key, members.toArray());
    }

    @Override
    public CacheVersion getVersion(String key) {
        // The key is not used. Every version returned only wraps this cache, which setIfMatch
        // later writes through.
        return new CacheVersion(this);
    }

    @Override
    public boolean setIfMatch(String key, CacheVersion version, Object value) {
        // The CacheVersion is never compared with a stored value; success depends only on whether
        // tryLock takes the lock. A false result means nothing was written.
        String lockKey = key + LOCK_SUFFIX;
        boolean success = true;
        // the value is only written while the lock key can be taken; the lock is released afterwards
        if (redis.tryLock(lockKey)) {
            // Writes through the version's store, which for versions from getVersion is this same
            // cache.
            version.getStore().putObject(key, value);
            redis.del(lockKey);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public void putBytesWithExpiry(String key, byte[] bytes, int expiry) {
        redis.setRawWithExpiry(key.getBytes(), bytes, expiry);
    }

    @Override
    public int sizeOf(Object key) {
        // The long set size is narrowed to int, so a count above Integer.MAX_VALUE would wrap to a
        // wrong value.
        return (int) redis.scard(key);
    }

    @Override
    public Long computeDigest(byte[] key, byte[]... members) {
        // Passes the raw key and member byte arrays to pfadd and returns its result unchanged.
        return redis.pfadd(key, members);
    }

    @Override
    public Long countKeys(String key, String... otherKeys) {
        // The first key is passed separately from the rest, so at least one key is required.
        return redis.countSetUnion(key, otherKeys);
    }
}
