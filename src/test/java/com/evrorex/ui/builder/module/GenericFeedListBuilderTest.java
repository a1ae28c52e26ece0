package com.evrorex.ui.builder.module;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Feed list modules (JSON and RSS feeds, template rows, filter, sort, categories, index, grid, pull to refresh). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h760dp")
public class GenericFeedListBuilderTest {

	@Test
	public void newsRowsAreFilteredSortedGroupedAndPullRefetchesTheFeed() throws Exception {
		Host host = Host.start();
		host.tap("News");
		// newest first (feedSorter data.date, descending), the draft filtered out (status == 'published'),
		// grouped under their section in the order the sections first come
		assertEquals(Arrays.asList("Sport", "City team wins the cup", "A late goal settles the final in front of a full stadium.",
				"Marathon route announced", "The race will cross both bridges this year.",
				"Culture", "New gallery wing unveiled", "Two hundred paintings return from storage.",
				"Local", "Harbour festival opens", "Three days of music and food on the waterfront.",
				"Library extends its hours", "The central library now stays open until nine."), rows(host));

		int before = Host.server().requests.size();
		closeLaunchAd(host);
		host.drag(host.activity().findViewById(R.id.genericfeed_ListView), 160, 10, 0, 300);
		assertTrue(Host.server().requests.toString(),
				Host.server().requests.subList(before, Host.server().requests.size()).contains("GET /feeds/news.json"));
		assertEquals("City team wins the cup", rows(host).get(1));
	}

	@Test
	public void anIndexedRssAndAGridShowTheirOwnLayouts() throws Exception {
		Host host = Host.start();
		// a feed that is a bare JSON array, indexed by the first letter of its user
		host.tap("Updates");
		assertEquals(Arrays.asList("C", "@citylibrary", "2024-05-01 09:30", "New evening hours start Monday.",
				"H", "@harbourfest", "2024-05-03 11:00", "Gates open at noon today!",
				"M", "@marathon", "2024-04-28 08:00", "Read our blog for race tips.",
				"@museumcity", "2024-05-05 14:00", "See the photos of the new wing."), rows(host));

		// an RSS feed sorted by its titles' text
		host.tab(0).tap("Blog");
		assertEquals(Arrays.asList("A walk along the quay", "Ann Lee - An easy hour on foot from the station.",
				"Best cafes near the stadium", "Tom Berg - Five places for coffee before the match.",
				"Museum nights are back", "Rita Moss - Late openings every Thursday this summer.",
				"Packing for the weekend", "Rita Moss - What to bring for three days by the sea."), rows(host));

		// a grid of the photos found at gallery.photos: one cell per photo with its picture, no heading cells
		host.tab(0).tap("Photos");
		GridView grid = (GridView) host.activity().findViewById(R.id.genericfeed_GridView);
		assertEquals(3, grid.getNumColumns());
		List<String> thumbs = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (cell instanceof ImageView) {
				assertNotNull(((ImageView) cell).getDrawable());
				thumbs.add("cell");
			}
		}
		assertEquals(5, thumbs.size());
	}

	/** Closes the launch ad (config adZones) if it shows over the screen, as a user does once its close button comes. */
	static void closeLaunchAd(Host host) {
		if (host.activity().findViewById(R.id.ad_full_container).getVisibility() == View.VISIBLE) {
			host.pass(2100);
			host.touch(host.activity().findViewById(R.id.button_back));
		}
	}

	/** The rows of the screen's lists, as the host prints them, without the ad rows other modules' settings add. */
	static List<String> rows(Host host) {
		List<String> rows = new ArrayList<>();
		for (String line : host.screen().split("\n")) {
			if (line.startsWith("  - ") && !line.contains("[button]")) {
				rows.add(line.substring(4).trim());
			}
		}
		return rows;
	}
}
