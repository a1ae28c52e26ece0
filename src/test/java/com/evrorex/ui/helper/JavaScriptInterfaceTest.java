package com.evrorex.ui.helper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.ActionEndpoints;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge, evrorex, and the evrorex:// links rewritten to reach it. */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

	@Test
	public void evrorexLinksBecomeBridgeCalls() {
		Elements links = Jsoup.parse(JavaScriptInterface.updateHTMLEvents("<p>"
				+ "<a href='evrorex://addCalendarEvent/Day/Hall/1/2/unix/1'>a</a>"
				+ "<a href='evrorex://executeUrl/http://h/x?a=1/Go/Done/Failed'>b</a>"
				+ "<a href=\"evrorex://pullFromModule/news/id/O'Neil\">c</a>"
				+ "<a href='evrorex://pushModule'>d</a>"
				+ "<a href='evrorex://news/id/5'>e</a>"
				+ "<a href='http://example.com/a'>f</a></p>")).select("a");
		assertEquals("javascript:evrorex.addCalendarEvent('Day/Hall/1/2/unix/1')", links.get(0).attr("href"));
		assertEquals("javascript:evrorex.executeUrl('http://h/x?a=1/Go/Done/Failed')", links.get(1).attr("href"));
		assertEquals("javascript:evrorex.pullFromModule('news/id/O\\'Neil')", links.get(2).attr("href"));
		assertEquals("javascript:evrorex.pushModule('')", links.get(3).attr("href"));
		// a verb the bridge does not have is handed to confirm with its parameters
		assertEquals("javascript:evrorex.confirm('id/5')", links.get(4).attr("href"));
		assertEquals("http://example.com/a", links.get(5).attr("href"));
	}

	@Test
	public void thePageReachesTheAppThroughTheBridge() throws Exception {
		Host host = Host.start().tap("Articles").tap("Harbour concert tonight");
		page(host);

		// executeUrl: the URL (up to its query) is called, the messages after it are shown
		int calls = ActionEndpoints.EXECUTED.size();
		host.tapLink("Tell the server");
		assertEquals(Collections.singletonList(Collections.singletonMap("story", "a1")),
				ActionEndpoints.EXECUTED.subList(calls, ActionEndpoints.EXECUTED.size()));
		assertEquals("Sent", ShadowToast.getTextOfLatestToast());

		host.tapLink("Rate this app");
		Intent market = host.outside.get(host.outside.size() - 1);
		assertEquals("market://details?id=" + host.activity().getPackageName(), market.getDataString());

		// twitterFollow: without a twitter client the user is offered the market, with one the text goes to it
		host.tapLink("Follow the organisers").tap("OK");
		assertEquals("market://search?q=twitter", host.outside.get(host.outside.size() - 1).getDataString());
		ResolveInfo client = new ResolveInfo();
		client.activityInfo = new ActivityInfo();
		client.activityInfo.packageName = "com.twitter.android";
		client.activityInfo.name = "com.twitter.android.Composer";
		shadowOf(host.activity().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), client);
		host.tapLink("Follow the organisers");
		Intent tweet = host.outside.get(host.outside.size() - 1);
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals("follow @harbourfolk", tweet.getStringExtra(Intent.EXTRA_TEXT));

		host.tapLink("Listen");
		assertTrue(((ABApplication) host.activity().getApplication()).isMediaPlaying());
		assertTrue(Host.server().requests.contains("GET /actions/audio/a1.wav"));
		((ABApplication) host.activity().getApplication()).stopMedia();

		host.tapLink("Read the next article");
		assertTrue(host.page(), page(host).contains("<h1>Market square reopens</h1>"));

		host.tapLink("Open the archive");
		assertTrue(host.screen(), host.screen().contains("- Bridge repairs finished\n"));

		// a page setting its location: the WebView asks the app's client, which hands evrorex:// URLs to the app
		host.tab(0).tap("Articles").tap("Harbour concert tonight");
		WebView view = (WebView) host.activity().findViewById(R.id.webview);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"evrorex://createNewModule/genericfeed/{{archiveFeed}}/Archive/Article archive/0/JSON/500");
		host.settle();
		assertTrue(host.screen(), host.screen().contains("- New benches in the park\n"));
		assertEquals("genericfeed", Session.getInstance().getCurrentModule().getModuleType());
		assertEquals("Article archive", Session.getInstance().getCurrentModule().getSubHeading());

		host.tab(0).tap("Articles").tap("Harbour concert tonight");
		page(host);
		host.tapLink("Open bookmarks");
		assertEquals("actionsbookmarks", Session.getInstance().getCurrentModule().getRouteId());

		host.tab(0).tap("Articles").tap("Harbour concert tonight");
		page(host);
		host.tapLink("Pop over the notes");
		assertTrue(host.screen(), host.screen().contains("There are no notes on file."));
	}

	@Test
	public void aWrittenOutFeedUrlAndAnUrlWithoutMessagesReachTheApp() throws Exception {
		Host host = Host.start().tap("Articles").tap("Harbour concert tonight");
		WebView view = (WebView) host.activity().findViewById(R.id.webview);
		int calls = ActionEndpoints.EXECUTED.size();
		final JavaScriptInterface bridge = new JavaScriptInterface((BaseActivity) host.activity(), view);
		// a page calls the bridge off the UI thread
		Thread call = new Thread(() -> bridge.executeUrl("http://127.0.0.1:18080/actions/execute?story=a9"));
		call.start();
		call.join();
		assertEquals(Collections.singletonList(Collections.singletonMap("story", "a9")),
				ActionEndpoints.EXECUTED.subList(calls, ActionEndpoints.EXECUTED.size()));

		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"evrorex://createNewModule/genericfeed/http://127.0.0.1:18080/actions/archive.json/Archive/Article archive/0/JSON/500");
		host.settle();
		assertTrue(host.screen(), host.screen().contains("- New benches in the park\n"));
		assertEquals("Article archive", Session.getInstance().getCurrentModule().getSubHeading());
	}

	private static String page(Host host) throws Exception {
		host.loadPage((WebView) host.activity().findViewById(R.id.webview));
		return host.pass(1000).page();
	}
}
