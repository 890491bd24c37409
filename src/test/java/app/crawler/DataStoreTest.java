package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

public class DataStoreTest {

	private static DataStore store;

	@BeforeClass
	public static void open() {
		System.setProperty("javax.jdo.option.ConnectionURL", "jdbc:h2:mem:datastoretest;DB_CLOSE_DELAY=-1");
		store = new DataStore();
	}

	private static Crawler_SiteTable site(String name, String url) {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName(name);
		site.setUrl(url);
		return site;
	}

	@Test
	public void persistsQueriesUpdatesAndDeletes() {
		String sites = "select from " + Crawler_SiteTable.class.getName();
		Crawler_SiteTable a = store.insert(site("a", "http://a/"));
		Crawler_SiteTable b = store.insert(site("b", "http://b/"));
		store.insert(site("c", "http://c/"));
		Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
		url.setSiteId(b.getId());
		url.setUrl("http://b/1");
		url = store.insert(url);

		assertEquals("b", store.get(Crawler_SiteTable.class, b.getId()).getName());
		assertEquals("http://b/1", store.get(Crawler_CrawlUrlTable.class, url.getId()).getUrl());
		assertNull(store.get(Crawler_SiteTable.class, -1L));

		List<Crawler_SiteTable> byUrl = store.query(sites + " where url == p parameters String p", "http://c/");
		assertEquals("c", byUrl.get(0).getName());
		List<Crawler_SiteTable> byIds = store.query(sites + " where :p.contains(id)", Arrays.asList(a.getId(), b.getId()));
		assertEquals(2, byIds.size());
		List<Long> page = store.queryRange("select id from " + Crawler_SiteTable.class.getName() + " order by id desc", 1, 3);
		assertEquals(Arrays.asList(b.getId(), a.getId()), page);
		assertEquals(3, store.count(sites));
		assertEquals(1, store.count(sites + " where name == p parameters String p", "a"));

		a.setName("a2");
		store.update(a);
		assertEquals("a2", store.get(Crawler_SiteTable.class, a.getId()).getName());
		assertEquals("http://a/", store.get(Crawler_SiteTable.class, a.getId()).getUrl());

		store.delete(Crawler_SiteTable.class, a.getId());
		assertEquals(1, store.deleteByQuery(sites + " where name == p parameters String p", "b"));
		assertEquals(1, store.count(sites));
	}
}
