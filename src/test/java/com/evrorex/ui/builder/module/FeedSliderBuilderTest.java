package com.evrorex.ui.builder.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evrorex.R;
import com.evrorex.service.util.IOHelper;
import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed slider, its configuration dialog and the choice it saves. */
@RunWith(RobolectricTestRunner.class)
public class FeedSliderBuilderTest {

	@Test
	public void theChosenFeedsAreSavedAndShownInTheirSections() throws Exception {
		Host host = Host.start();
		// the first visit asks which feeds to show, on with their defaultValue
		host.tap("Headlines");
		assertTrue(host.screen(), host.screen().contains("Choose your feeds"));
		assertEquals("ON", toggle(host, "Blog").getText().toString());
		assertEquals("ON", toggle(host, "News").getText().toString());
		assertEquals("OFF", toggle(host, "Updates").getText().toString());
		host.tap("OK");
		// a section without maxItems shows every story of its feeds: the 4 posts and the 6 news stories
		assertEquals(10, sectionRows(host, 0));
		assertFalse(host.screen(), host.screen().contains("Latest updates"));

		// Configure: the updates switched on, kept in feed_slider_prefs, shown in their own section (maxItems 2)
		host.tap("Configure");
		host.touch(toggle(host, "Updates"));
		host.tap("OK");
		assertEquals("{\"list\":[\"feedsblog\",\"news\",\"feedsupdates\"]}", IOHelper.getSharedPreferences("feed_slider_prefs", ""));
		assertTrue(host.screen(), host.screen().contains("Latest updates"));
		assertEquals(2, sectionRows(host, 1));

		// Refresh fetches the feeds again instead of reading them from the cache
		int before = Host.server().requests.size();
		host.tap("Refresh");
		List<String> seen = Host.server().requests.subList(before, Host.server().requests.size());
		assertTrue(seen.toString(), seen.contains("GET /feeds/updates.json") && seen.contains("GET /feeds/blog.rss"));

		// a story opens its own module's detail
		host.tap("Museum nights are back");
		assertEquals("http://127.0.0.1:18080/feeds/blog/museum-nights.html",
				org.robolectric.Shadows.shadowOf(GenericFeedDetailBuilderTest.webView(host)).getLastLoadedUrl());
	}

	/** The toggle beside a feed's name in the configuration dialog. */
	private static ToggleButton toggle(Host host, String feed) {
		ViewGroup row = (ViewGroup) host.find(feed).getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof ToggleButton) {
				return (ToggleButton) row.getChildAt(i);
			}
		}
		throw new AssertionError("no toggle beside " + feed);
	}

	/** The story rows the slider shows in its section at this index (each section is a heading, then its rows). */
	private static int sectionRows(Host host, int section) {
		LinearLayout slider = (LinearLayout) host.activity().findViewById(R.id.slider);
		View rows = slider.getChildAt(section * 2 + 1);
		return ((ViewGroup) rows).getChildCount();
	}
}
