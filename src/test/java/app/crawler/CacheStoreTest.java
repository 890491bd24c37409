package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The same short job on MemoryCache and on RedisCache (Redis on 127.0.0.1:6379),
 * through the context that AppConfig builds.
 */
public class CacheStoreTest {

	@Test
	public void memoryCacheKeepsValues() {
		keepValues(context("memory"));
	}

	@Test
	public void redisCacheKeepsValues() {
		keepValues(context("redis"));
	}

	@Test
	public void memoryLogStoreDrainsAndCaps() {
		drainAndCap(context("memory"));
	}

	@Test
	public void redisLogStoreDrainsAndCaps() {
		drainAndCap(context("redis"));
	}

	@Test
	public void memoryCacheKeepsConcurrentWrites() throws Exception {
		final CrawlCacheStore lists = context("memory").getCacheClient();
		final String key = "cachestoretest:" + System.nanoTime() + ":list";
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				@Override
				public void run() {
					for (int i = 0; i < 20000; i++) {
						lists.addToList(key, i);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(80000, lists.getListSize(key));
		lists.deleteKey(key);
	}

	@Test
	public void redisLockOfAFailedWriteExpires() {
		CacheStore store = context("redis").getCacheStore();
		String key = "cachestoretest:" + System.nanoTime() + ":locked";
		try {
			store.setIfMatch(key, store.getVersion(key), new Object());
			fail();
		} catch (IllegalArgumentException e) {
			// an Object can't be serialized: the write fails while it holds the lock
		}
		Jedis jedis = new Jedis("127.0.0.1", 6379);
		try {
			long ttl = jedis.ttl(key + "_LK");
			assertTrue("lock TTL " + ttl, ttl > 0);
		} finally {
			jedis.del(key + "_LK");
			jedis.close();
		}
	}

	@Test
	public void redisCacheNeedsIpAndPort() {
		try {
			redis(null, "6379");
			fail();
		} catch (ServiceException e) {
			assertEquals("System cache redis ip not found.", e.getMessage());
		}
		try {
			redis("127.0.0.1", null);
			fail();
		} catch (ServiceException e) {
			assertEquals("System cache redis port not found.", e.getMessage());
		}
	}

	private void keepValues(CrawlContext context) {
		CacheStore store = context.getCacheStore();
		String key = "cachestoretest:" + System.nanoTime() + ":";

		store.putString(key + "text", "value");
		assertEquals("value", store.getString(key + "text"));

		Map<String, Object> object = new HashMap<String, Object>();
		object.put("date", new Date(1000L));
		store.putObject(key + "object", object);
		assertEquals(object, store.getObject(key + "object"));
		store.putObjectWithExpiry(key + "expiring", object, 60);
		assertEquals(object, store.getObject(key + "expiring"));

		// a counter counts up from 1 and reads as its number
		assertEquals(1L, store.increment(key + "counter"));
		assertEquals(2L, store.increment(key + "counter"));
		assertEquals("2", store.getString(key + "counter"));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("a", "1");
		fields.put("b", "2");
		store.putMap(key + "map", fields);
		store.removeFields(key + "map", "a");
		assertEquals(Collections.singletonMap("b", "2"), store.getMap(key + "map"));

		// Redis keeps the list as a set: compare without order
		CrawlCacheStore lists = context.getCacheClient();
		lists.setList(key + "list", Arrays.<Object> asList("a", "b"));
		lists.addToList(key + "list", "c");
		assertEquals(3, lists.getListSize(key + "list"));
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b", "c")), new HashSet<Object>(lists.getList(key + "list")));
		lists.deleteKey(key + "list");
		assertFalse(lists.hasKey(key + "list"));
		assertNull(lists.getList(key + "list"));

		store.addMembers(key + "set", "x", "y");
		assertEquals(2L, store.countMembers(key + "set"));
		assertTrue(store.hasObject(key + "set"));
		assertEquals(new HashSet<Object>(Arrays.asList("x", "y")), new HashSet<Object>(store.getMembers(key + "set")));
	}

	private void drainAndCap(CrawlContext context) {
		LogStore logs = new LogCache(context);
		Long siteId = Long.valueOf(System.nanoTime());
		for (int i = 0; i < 600; i++) {
			logs.saveLogs(siteId, line(siteId, i));
		}
		List<CrawlItem> lines = logs.queryLogs(siteId);
		assertEquals(500, lines.size());
		assertEquals(siteId, lines.get(0).getSiteId());
		assertNull(logs.queryLogs(siteId));

		logs.saveLogs(siteId, line(siteId, 600));
		logs.deleteLogs(siteId);
		assertNull(logs.queryLogs(siteId));
	}

	private static CrawlItem line(Long siteId, int i) {
		CrawlItem item = new CrawlItem();
		item.setSiteId(siteId);
		item.setLogs("line " + i);
		item.setTimestamp(System.currentTimeMillis());
		return item;
	}

	private static CacheStore redis(String ip, String port) {
		Map<String, String> settings = new HashMap<String, String>();
		if (ip != null) {
			settings.put("system.cache.redis.ip", ip);
		}
		if (port != null) {
			settings.put("system.cache.redis.port", port);
		}
		return new RedisCache(settings);
	}

	/** The context that AppConfig builds on the cache store of that type. */
	private static CrawlContext context(String cacheType) {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:cachestoretest;DB_CLOSE_DELAY=-1");
		Properties settings = new Properties();
		settings.setProperty("system.cache.type", cacheType);
		return new AppConfig(settings).getCrawlContext();
	}
}
