package com.evrorex.ui.builder.module;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ImageFlipper;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Story details (HTML from the template with the bridge, web page, image gallery with wallpaper, action). */
@RunWith(RobolectricTestRunner.class)
public class GenericFeedDetailBuilderTest {

	@Test
	public void theHtmlDetailJoinsTheStoryAndItsDetailFeedAndItsLinksReachTheBridge() throws Exception {
		Host host = Host.start();
		// third in the list (grouped by section, newest first), fourth in the feed
		host.tap("News").tap("New gallery wing unveiled");
		// the page loads, then the pane shows it
		host.loadPage(webView(host));
		host.pass(600);
		String page = page(host);
		// the list story's section and date with the detail feed's author and body (feeds/news/n4.json)
		assertTrue(page, page.contains("<h1>New gallery wing unveiled</h1>"));
		assertTrue(page, page.contains("Culture - 2024-05-05 - by Rita Moss"));
		assertTrue(page, page.contains("The new wing shows works that have not been seen for twenty years."));
		// the template's evrorex:// link, made a call on the page's bridge, opens the related story, the third
		// in the feed: its own page, not the one cached for the third in the list
		assertTrue(page, page.contains("href=\"javascript:evrorex.pullFromModule('news/id/n3')\""));
		host.tapLink("Related story");
		page = page(host);
		assertTrue(page, page.contains("<h1>Library extends its hours</h1>"));
		assertTrue(page, page.contains("Local - 2024-05-01 - by Ann Lee"));
	}

	@Test
	public void aWebPageDetailLoadsTheStoryUrlAndAnActionDetailOpensItsModule() throws Exception {
		Host host = Host.start();
		host.tap("Blog").tap("A walk along the quay");
		assertEquals("http://127.0.0.1:18080/feeds/blog/quay-walk.html", shadowOf(webView(host)).getLastLoadedUrl());

		host.tab(0).tap("Updates").tap("See the photos of the new wing.");
		assertEquals("feedsphotos", Session.getInstance().getCurrentModule().getRouteId());
		assertNotNull(host.activity().findViewById(R.id.genericfeed_GridView));
	}

	@Test
	public void aPhotoOpensInTheGalleryAndALongPressSetsItAsWallpaper() throws Exception {
		Host host = Host.start();
		host.tap("Photos");
		GenericFeedListBuilderTest.closeLaunchAd(host);
		GridView grid = (GridView) host.activity().findViewById(R.id.genericfeed_GridView);
		host.touch(grid.getChildAt(1));
		ImageFlipper flipper = (ImageFlipper) host.activity().findViewById(R.id.imageFlipper);
		assertEquals("http://127.0.0.1:18080/feeds/photos/bridge.png", flipper.getCurrentImageURL());

		// held for a second: the wallpaper prompt; OK sets the picture shown
		host.touch(flipper, 100, 100, 1100);
		assertTrue(host.screen(), host.screen().contains("Set this image as your wallpaper?"));
		host.tap("OK");
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(host.activity())).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		assertEquals(120, wallpaper.getWidth());
		assertEquals("The wallpaper was set.", ShadowToast.getTextOfLatestToast());
		assertTrue(FlurryAgent.getEvents().toString(), FlurryAgent.getEvents().contains(new AbstractMap.SimpleImmutableEntry<>(
				"Image Saved", Map.of("Module Title", "Photos", "Item Title", "Old bridge"))));

		// a short touch is no long press
		host.touch(flipper, 100, 100, 300);
		assertFalse(host.screen(), host.dialog() != null);
	}

	/** The WebView of the detail pane. */
	public static WebView webView(Host host) {
		return find(host.activity().findViewById(R.id.detail_fragment_container));
	}

	private static WebView find(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** The HTML the app loaded into the detail pane's WebView: the page file it wrote and loaded. */
	public static String page(Host host) throws Exception {
		String url = shadowOf(webView(host)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:"));
		return new String(Files.readAllBytes(new File(new URL(url).getPath()).toPath()), StandardCharsets.UTF_8);
	}
}
