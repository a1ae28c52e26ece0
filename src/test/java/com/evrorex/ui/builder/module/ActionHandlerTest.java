package com.evrorex.ui.builder.module;

import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.ActionEndpoints;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ActionHandler verbs of the articles' button set, tapped in the action bar menu. */
@RunWith(RobolectricTestRunner.class)
public class ActionHandlerTest {

	@Test
	public void menuVerbsBrowseOpenModulesRunScriptsAndCallTheServer() throws Exception {
		Host host = Host.start().tap("Articles").tap("Market square reopens").tap("Next");
		assertTrue(host.page(), page(host).contains("<h1>Night walk by the river</h1>"));
		// no Next on the last story, and the verb itself goes no further
		assertFalse(host.screen(), host.screen().contains("[menu] Next\n"));
		ActionHandler.getInstance().handleAction((BaseActivity) host.activity(), Session.getInstance().getCurrentModule(), "module://nextItem");
		assertEquals(2, Session.getInstance().getStoryPosition());
		assertTrue(host.page(), page(host.settle()).contains("<h1>Night walk by the river</h1>"));

		host.tap("Previous").tap("Previous");
		assertTrue(host.page(), page(host).contains("<h1>Harbour concert tonight</h1>"));
		assertFalse(host.screen(), host.screen().contains("[menu] Previous\n"));

		// the other verbs of the menu open modules, run scripts and call the server
		host.tap("Highlight");
		WebView view = (WebView) host.activity().findViewById(R.id.webview);
		assertEquals("javascript:document.body.style.background='#FFF3C0'", shadowOf(view).getLastLoadedUrl());

		int calls = ActionEndpoints.EXECUTED.size();
		host.tap("Ping server");
		assertEquals(Collections.singletonList(Collections.singletonMap("from", "button")),
				ActionEndpoints.EXECUTED.subList(calls, ActionEndpoints.EXECUTED.size()));

		// promptOptions: a dialog of encoded actions; the one picked is run (here pushModule)
		host.tap("Go to");
		assertTrue(host.screen(), host.screen().contains("-- dialog --\n  Go to\n  - Bookmarks\n  - Notes\n"));
		host.tap("Bookmarks");
		assertEquals("actionsbookmarks", Session.getInstance().getCurrentModule().getRouteId());

		// switchToModule from the list menu
		host.tab(0).tap("Articles").tap("Notes");
		assertTrue(host.screen(), host.screen().contains("There are no notes on file."));

		// createNewModule: the module is made from the action's segments and shows its feed
		host.tab(0).tap("Articles").tap("Run archive");
		assertTrue(host.screen(), host.screen().contains("- Bridge repairs finished\n"));
		assertEquals("Article archive", Session.getInstance().getCurrentModule().getSubHeading());
		assertEquals(500, Session.getInstance().getCurrentModule().getTemplateId());
	}

	/** Finishes loading the detail page (the host plays the WebView's part) and returns its HTML. */
	private static String page(Host host) throws Exception {
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		return host.pass(1000).page();
	}
}
