package com.evrorex.ui.builder.template;

import com.evrorex.stubs.host.Host;
import com.evrorex.ui.builder.module.GenericFeedDetailBuilderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search, on the device (a list's filter) and on the server (feedsearch with feedSearchUrl). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h760dp")
public class SearchBuilderTest {

	@Test
	public void theCatalogIsSearchedOnTheServerForWhatIsTyped() throws Exception {
		Host host = Host.start();
		host.tap("Catalog search");
		host.type(null, "h").tap("OK");
		assertTrue(host.screen(), host.screen().contains("The search term is too short."));
		host.tap("OK");

		host.tap("Catalog search");
		int before = Host.server().requests.size();
		host.type(null, "Harbour").tap("OK");
		assertTrue(Host.server().requests.toString(),
				Host.server().requests.subList(before, Host.server().requests.size()).contains("GET /feeds/search?q=Harbour"));
		assertEquals(Arrays.asList("Harbour map", "Map - 2.00", "Festival ticket", "Ticket - 25.00"), rows(host));
		// a result opens its detail
		host.tap("Festival ticket");
		String page = GenericFeedDetailBuilderTest.page(host);
		assertTrue(page, page.contains("<h1>Festival ticket</h1>") && page.contains("Three days on the harbour stages."));

		host.tab(0).tap("Catalog search");
		host.type(null, "telescope").tap("OK");
		assertEquals(new ArrayList<String>(), rows(host));
		assertEquals("Nothing in the catalog matches.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsAreFilteredOnTheDevice() throws Exception {
		Host host = Host.start();
		// the action bar's search filters a list by its first search field as the user types
		host.tap("News").tap("Search");
		host.type(null, "cup").settle();
		assertEquals(Arrays.asList("City team wins the cup", "A late goal settles the final in front of a full stadium."), rows(host));

		// a local search list starts empty and asks what to look for, and in which field
		host.tab(0).tap("Directory");
		assertTrue(host.screen(), host.screen().contains("Type part of a name or a city."));
		assertEquals(new ArrayList<String>(), rows(host));
		int before = Host.server().requests.size();
		host.type(null, "Harbour").select("Name", "City").tap("OK");
		assertEquals(Arrays.asList("Ann Lee", "Harbourside - 555-0101", "Rita Moss", "Harbourside - 555-0103"), rows(host));
		for (String request : Host.server().requests.subList(before, Host.server().requests.size())) {
			assertTrue(request, !request.startsWith("GET /feeds/"));
		}
	}

	/** The rows of the screen's lists (behind any dialog), as the host prints them, without the ad rows other modules' settings add. */
	private static List<String> rows(Host host) {
		List<String> rows = new ArrayList<>();
		for (String line : host.screen().split("-- dialog --")[0].split("\n")) {
			if (line.startsWith("  - ") && !line.contains("[button]")) {
				rows.add(line.substring(4).trim());
			}
		}
		return rows;
	}
}
