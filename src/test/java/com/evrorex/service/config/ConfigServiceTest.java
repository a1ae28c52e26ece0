package com.evrorex.service.config;

import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed parsing the feed modules rest on (ConfigService.getFeed): JSON items and RSS/Atom items. */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

	private static List<String> ids(String elementPath, String json) throws Exception {
		json = json.replace('\'', '"');
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> item : ConfigService.getInstance().parseJsonFeed("http://127.0.0.1:18080/feed.json", elementPath,
				new BufferedReader(new StringReader(json)), json.length(), null, false)) {
			ids.add(String.valueOf(item.get("id")));
		}
		return ids;
	}

	@Test
	public void jsonItemsAreFoundByTheElementPathOrInTheUsualPlaces() throws Exception {
		// each part of the path is looked for at any depth; an array found is taken item by item
		assertEquals(Arrays.asList("a", "b"), ids("gallery.photos", "{'site':{'gallery':{'name':'x','photos':[{'id':'a'},{'id':'b'}]}}}"));
		// [n] keeps the nth match of that name only
		assertEquals(Arrays.asList("c"), ids("items[1]", "{'s':[{'items':[{'id':'a'},{'id':'b'}]},{'items':[{'id':'c'}]}]}"));
		assertEquals(new ArrayList<String>(), ids("nothing.here", "{'items':[{'id':'a'}]}"));
		// without a path: the root array, else items, else data.items
		assertEquals(Arrays.asList("a", "b"), ids("", "[{'id':'a'},{'id':'b'}]"));
		assertEquals(Arrays.asList("a"), ids("", "{'count':1,'items':[{'id':'a'}]}"));
		assertEquals(Arrays.asList("d"), ids(null, "{'data':{'items':[{'id':'d'}]}}"));
	}

	@Test
	public void rssAndAtomItemsBecomeMapsOfValueAndAttributes() {
		String xml = "<rss xmlns:dc='http://purl.org/dc/elements/1.1/'><channel><title>Blog</title>"
				+ "<item><title>First</title><dc:creator>Ann</dc:creator><category domain='city'>walks</category></item>"
				+ "<item><title>Second</title></item></channel></rss>";
		ArrayList<Map<String, Object>> items = ConfigService.getInstance().parseRssFeed(new BufferedReader(new StringReader(xml)));
		assertEquals(2, items.size());
		assertEquals("First", value(items.get(0), "title"));
		assertEquals("Ann", value(items.get(0), "dc_creator"));
		assertEquals("walks", value(items.get(0), "category"));
		assertEquals("city", ((Map<?, ?>) ((Map<?, ?>) items.get(0).get("category")).get("attributes")).get("domain"));
		assertEquals("Second", value(items.get(1), "title"));
		assertFalse(items.get(1).containsKey("dc_creator"));

		items = ConfigService.getInstance().parseRssFeed(new BufferedReader(new StringReader(
				"<feed><title>Feed</title><entry><title>Atom one</title><link href='http://x/1'/></entry></feed>")));
		assertEquals("Atom one", value(items.get(0), "title"));
		assertEquals("http://x/1", ((Map<?, ?>) ((Map<?, ?>) items.get(0).get("link")).get("attributes")).get("href"));
	}

	@Test
	public void aFeedOfFiveMegabytesIsStreamedAndAStoryIsReadWholeFromTheCachedFile() throws Exception {
		Config saved = Session.getInstance().getConfig();
		Config config = new Config();
		config.getSettings().setGenericDictionary(new CompactMap<String, Object>());
		Session.getInstance().setConfig(config);
		try {
			String url = "http://127.0.0.1:18080/feeds/large-test.json";
			StringBuilder json = new StringBuilder("[");
			char[] filler = new char[8000];
			Arrays.fill(filler, 'x');
			for (int i = 0; json.length() < 5 * 1024 * 1024 + 1; i++) {
				json.append(i == 0 ? "" : ",").append("{\"id\":\"s").append(i).append("\",\"text\":\"").append(filler)
						.append("\",\"author\":{\"verified\":true,\"name\":\"Author ").append(i).append("\"},\"tags\":[\"t").append(i).append("\"]}");
			}
			// the feed as getFeed keeps it in the cache (still fresh, so it is read from there)
			IOHelper.writeFeedToExternalStorage("large_" + IOHelper.md5(url), json.append("]").toString());

			List<FeedStoryModel> stories = ConfigService.getInstance().getFeed(null, url, "large", SLFeedFormat.JSON,
					new CacheSettings("large", 5), false, "", null).getStories();
			FeedStoryModel story = stories.get(3);
			// streamed: plain values only, with the item's position
			assertEquals("s3", story.getData().get("id"));
			assertEquals("3", story.getData().get("_PositionalValue"));
			assertFalse(story.getData().containsKey("author"));

			Modules module = new Modules();
			module.setCacheId("large");
			module.setFeedUrl(url);
			Map<String, Object> whole = ConfigService.getInstance().getFeedStory(null, story, 3, module).getData();
			// a nested object is read whole, its true/false fields too
			assertEquals("Author 3", ((Map<?, ?>) whole.get("author")).get("name"));
			assertEquals(Arrays.asList("t3"), whole.get("tags"));
			assertTrue(whole.get("text").toString().startsWith("xxx"));
		} finally {
			Session.getInstance().setConfig(saved);
		}
	}

	private static Object value(Map<String, Object> item, String key) {
		return ((Map<?, ?>) item.get(key)).get("value");
	}
}
