package com.evrorex.ui;

import android.app.ActionBar;

import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start, from the launcher activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void startLoadsThePackagesAndBuildsTheFirstModuleUnderItsTabs() throws Exception {
		List<String> requests = Host.server().requests;
		int before = requests.size();
		Host host = Host.start();
		List<String> seen = new ArrayList<>(requests.subList(before, requests.size()));
		assertTrue(seen.toString(), has(seen, "GET /packages?appid=EVRO1001&device=android&locale=en"));
		for (String pack : new String[] {"config", "locale", "graphics"}) {
			assertTrue(pack + " in " + seen, has(seen, "GET /package/" + pack + ".zip"));
		}
		assertTrue(host.activity() instanceof ABActivity);
		// The top-level tab modules are the action-bar tabs, the first module's selected.
		ActionBar bar = host.activity().getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertTrue(bar.getTabCount() >= 3);
		assertEquals(0, bar.getSelectedTab().getPosition());
		// The home shell, its category headings localised through the locale package.
		String screen = host.screen();
		for (String text : new String[] {"Information", "About", "Website"}) {
			assertTrue(text + " on\n" + screen, screen.contains("- " + text + "\n"));
		}
	}

	@Test
	public void aStartThatCannotLoadThePackageListShowsTheNetworkError() throws Exception {
		StandInServer server = Host.server();
		StandInServer.Endpoint list = server.handle("/packages", request -> StandInServer.Response.text(503, "down for maintenance"));
		// A new process has loaded nothing yet (the session outlives a test).
		Session.getInstance().setPackagesLoaded(false);
		try {
			Host host = Host.start();
			assertTrue(host.activity() instanceof SplashActivity);
			assertNotNull("no dialog on\n" + host.screen(), host.dialog());
			assertTrue(host.screen(), host.screen().contains(ConfigHelper.localize("application_network_error")));
			// Its OK button ends the process: not tapped here.
		} finally {
			server.handle("/packages", list);
		}
	}

	private static boolean has(List<String> requests, String start) {
		for (String r : requests) {
			if (r.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
