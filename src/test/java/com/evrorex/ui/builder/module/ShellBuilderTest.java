package com.evrorex.ui.builder.module;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.util.CompactMap;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shell menus (list, grid, template rows), their tabs and header. */
@RunWith(RobolectricTestRunner.class)
public class ShellBuilderTest {

	@Test
	public void shellsListTheirModulesAndRowsOpenThem() throws Exception {
		Host host = Host.start();
		// A row opens its module, here a nested list shell: its rows section by section under their headings.
		host.tap("Help");
		assertEquals(Arrays.asList("- Questions", "- FAQ", "- Contact", "- Legal", "- Terms"), rows(host));
		assertTrue(host.screen(), host.screen().contains("[Navigate up]"));
		// The back key, as on a device, leaves Help for the home list.
		List<String> home = rows(host.back());
		assertFalse(host.activity().isFinishing());
		assertTrue(home.toString(), home.containsAll(Arrays.asList("- More", "- Help")));
		assertFalse(home.toString(), home.contains("- FAQ"));

		// The second tab: a grid of the visible sub-modules under the module's heading.
		List<String> grid = rows(host.tab(1));
		assertTrue(grid.toString(), grid.containsAll(Arrays.asList("- Gallery info", "- Gallery site", "- Gallery news", "- Special")));
		assertFalse(grid.toString(), grid.contains("- Hidden tile"));
		assertEquals("Gallery", ((TextView) host.activity().findViewById(R.id.subheading)).getText().toString());

		// The third tab (a module without requiresAuth): rows drawn from the module's template.
		List<String> guide = rows(host.tab(2));
		assertTrue(guide.toString(), guide.containsAll(Arrays.asList("- Getting started", "- How the sample app is laid out")));
		host.tap("Tabs and menus");
		assertEquals("guidetabs", Session.getInstance().getCurrentModule().getRouteId());
	}

	@Test
	public void aSubHeadingOfFixedHeightIsLaidOutOnce() throws Exception {
		Host host = Host.start();
		CompactMap<String, String> extra = Session.getInstance().getConfig().getSettings().getExtraSettings();
		extra.put("globalSubHeadingHeight", "40");
		final int[] layouts = {0};
		host.activity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (++layouts[0] > 50) {
					throw new AssertionError("the header is laid out again and again");
				}
			}
		});
		try {
			host.tab(1);
			TextView heading = (TextView) host.activity().findViewById(R.id.subheading);
			assertEquals("Gallery", heading.getText().toString());
			assertEquals(40, heading.getHeight());
		} finally {
			extra.remove("globalSubHeadingHeight");
		}
	}

	/** The rows of the screen's lists and grids, as the host prints them. */
	private static List<String> rows(Host host) {
		List<String> rows = new ArrayList<>();
		for (String line : host.screen().split("\n")) {
			if (line.startsWith("  - ")) {
				rows.add(line.trim());
			}
		}
		return rows;
	}
}
