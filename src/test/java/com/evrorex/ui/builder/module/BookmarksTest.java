package com.evrorex.ui.builder.module;

import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.SLTemplateOptionsModel;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Module://toggleBookmark on an article, the bookmarks module list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void aBookmarkedArticleIsListedOpensAndIsRemovedAgain() throws Exception {
		Host host = Host.start().tap("Articles").tap("Market square reopens").tap("Bookmark");

		host.tab(0).tap("Bookmarks");
		assertTrue(host.screen(), host.screen().contains("- Market square reopens"));
		assertFalse(host.screen(), host.screen().contains("Harbour concert tonight"));

		// the detail comes from the article's own template, found by the feed's content type
		host.tap("Market square reopens");
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		host.pass(1000);
		assertTrue(host.page(), host.page().contains("<h1>Market square reopens</h1>"));

		host.tap("Bookmark");
		host.tab(0).tap("Bookmarks");
		assertFalse(host.screen(), host.screen().contains("Market square reopens"));
	}

	@Test
	public void aBookmarkedWebPageGetsTheBridgeOnlyOnItsFeedsHost() throws Exception {
		Host host = Host.start().tab(0).tap("Bookmarks");
		assertNotNull(bridge(host, "http://127.0.0.1:18080/feeds/blog/packing.html"));
		assertNull(bridge(host, "http://localhost:18080/feeds/blog/packing.html"));
	}

	/** The bridge that the bookmarks detail gives a bookmarked blog story whose page is at url. */
	private static Object bridge(Host host, String url) {
		FeedStoryModel story = new FeedStoryModel();
		Map<String, Object> data = new CompactMap<String, Object>();
		data.put(BookmarkHelper.CONTENT_TYPE, "blog");
		data.put(BookmarkHelper.FEED_ID, "feedsBlog");
		data.put(BookmarkHelper.TEMPLATE_ID, "401");
		story.setData(data);
		story.setDetailWebUrl(url);
		Session.getInstance().setCurrentStory(0, story);
		Modules bookmarks = Session.getInstance().getModuleByRouteId("actionsbookmarks");
		RequestProcessor.getInstance().request(host.activity(), new RequestInfo(bookmarks, SLNavigationLocation.detail, 0, story));
		host.settle();
		return shadowOf((WebView) host.activity().findViewById(R.id.webview)).getJavascriptInterface("evrorex");
	}

	@Test
	public void storiesAreKeyedByTheTemplateIdentifier() {
		Map<String, Object> data = new CompactMap<String, Object>();
		data.put("id", "a1");
		data.put("uid", "77");
		assertEquals("a1", BookmarkHelper.getStoryId(null, data));
		assertEquals("ev-77", BookmarkHelper.getStoryId(template("ev-{{uid}}"), data));
		assertEquals("77", BookmarkHelper.getStoryId(template("uid"), data));
	}

	@Test
	public void storedBookmarksThatCannotBeReadAreKept() {
		String stored = "[{\"storyIdentifier\":{\"id\":\"a1\"}}]";
		IOHelper.writeSharedPreferences(BookmarkHelper.BOOKMARKS, stored);
		assertTrue(BookmarkHelper.getBookmarks(RuntimeEnvironment.getApplication()).isEmpty());
		assertEquals(stored, IOHelper.getSharedPreferences(BookmarkHelper.BOOKMARKS, ""));
	}

	private static SLTemplateModel template(String identifier) {
		SLTemplateModel template = new SLTemplateModel();
		SLTemplateOptionsModel options = new SLTemplateOptionsModel();
		options.setIdentifier(identifier);
		template.setOptions(options);
		return template;
	}
}
