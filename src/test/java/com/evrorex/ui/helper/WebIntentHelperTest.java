package com.evrorex.ui.helper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Deep links evrorex://switchToDetail/route/key/value and evrorex://switchToModule/route at launch. */
@RunWith(RobolectricTestRunner.class)
public class WebIntentHelperTest {

	@Test
	public void switchToDetailOpensTheStoryWithThatKey() throws Exception {
		Host host = Host.start(link("evrorex://switchToDetail/actions/id/a2"));
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		assertTrue(host.page(), host.pass(1000).page().contains("<h1>Market square reopens</h1>"));
	}

	@Test
	public void switchToModuleOpensTheModuleOnce() throws Exception {
		Host host = Host.start(link("evrorex://switchToModule/actionsnotes"));
		assertTrue(host.screen(), host.screen().contains("There are no notes on file."));
		// the link is used up: coming back to the app shows where the user went, not the link again
		host.tab(0);
		host.away(Duration.ofMinutes(1));
		assertEquals("home", Session.getInstance().getCurrentModule().getRouteId());
		assertFalse(host.screen(), host.screen().contains("There are no notes on file."));
	}

	@Test
	public void aLinkThatRoutesNowhereShowsTheFirstModule() throws Exception {
		Host host = Host.start(link("evrorex://switchToModule/nowhere"));
		assertTrue(host.screen(), host.screen().contains(firstRow()));
		host = Host.start(link("evrorex://switchToDetail/actions/id"));
		assertTrue(host.screen(), host.screen().contains(firstRow()));
	}

	/** The first row of the start module's list. */
	private static String firstRow() {
		return "- " + Session.getInstance().getConfig().getModules().get(0).getSubModules().get(0).getTabTitle() + "\n";
	}

	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
