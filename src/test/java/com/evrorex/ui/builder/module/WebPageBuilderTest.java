package com.evrorex.ui.builder.module;

import android.webkit.WebView;

import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web page and PDF modules (local HTML, a URL, docPath:// and cache:// files, a downloaded PDF). */
@RunWith(RobolectricTestRunner.class)
public class WebPageBuilderTest {

	@Test
	public void pagesComeFromTheConfigTheContentPackagesAndTheServerAndPdfsOpenInTheViewer() throws Exception {
		Host host = Host.start();
		host.tap("Library").tap("Opening hours");
		// a page with only localHtml (no feedUrl), shown with the app's content folder as its base
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web(host)).getLastLoadDataWithBaseURL();
		assertTrue(page.data, page.data.contains("<h1>Opening hours</h1>"));
		assertTrue(page.baseUrl, page.baseUrl.startsWith("file://") && page.baseUrl.endsWith("/appContent/EVRO1001/"));

		// docPath:// and cache:// name files the content packages put in that folder (package-feeds)
		host.tap("Navigate up").tap("Visitor guide");
		page = shadowOf(web(host)).getLastLoadDataWithBaseURL();
		assertTrue(page.data, page.data.contains("<h1>Visitor guide</h1>"));
		host.tap("Navigate up").tap("Saved page");
		page = shadowOf(web(host)).getLastLoadDataWithBaseURL();
		assertTrue(page.data, page.data.contains("<h1>Saved page</h1>"));

		host.tap("Navigate up").tap("Visit us");
		assertEquals("http://127.0.0.1:18080/feeds/pages/visit.html", shadowOf(web(host)).getLastLoadedUrl());

		// a PDF is downloaded and shown in the viewer, with a thumbnail per page
		host.tap("Navigate up").tap("Brochure");
		assertTrue(host.screen(), host.screen().contains("Page 1 / 3"));
		host.tap("3");
		assertTrue(host.screen(), host.screen().contains("Page 3 / 3"));
	}

	private static WebView web(Host host) {
		return GenericFeedDetailBuilderTest.webView(host);
	}
}
