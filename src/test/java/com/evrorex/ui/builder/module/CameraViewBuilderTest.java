package com.evrorex.ui.builder.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewBuilderTest {

	/** A camera added with a model of the cameraModels feed, its snapshots refreshed, then edited and deleted. */
	@Test
	public void addWatchEditDeleteCamera() throws Exception {
		Host host = Host.start().tap("Cameras");
		assertNotNull(host.find("No cameras yet. Tap the add button to add one."));

		host.tap("Add camera");
		assertNotNull(host.find("Acme"));
		assertNotNull(host.find("A100"));
		host.type("Name", "Porch").type("Host or IP Address", "127.0.0.1").type("Port", "18080")
				.type("Username", "admin").type("Password", "1234");
		host.select("Acme", "Birch");
		assertNotNull(host.find("B10"));
		host.tap("Done");
		assertNotNull(host.find("Porch"));

		// the page shows the model's snapshot.cgi fitted to the view; each load is a new picture of that moment
		WebView web = (WebView) host.pass(500).activity().findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("src='http://127.0.0.1:18080/snapshot.cgi?user=admin&amp;pwd=1234&amp;resolution=320x240' style='width:100%;"));
		byte[] first = host.loadPage(web).get(0);
		Thread.sleep(200);
		byte[] next = host.loadPage(web).get(0);
		Bitmap picture = BitmapFactory.decodeByteArray(next, 0, next.length);
		assertEquals(320, picture.getWidth());
		assertFalse(Arrays.equals(first, next));
		if (host.pass(2100).find("Close") != null) {
			host.tap("Close"); // the sample content's interstitial ad over the screen
		}
		host.save("camera-watch");

		// edited to a model whose URL has no login: the app adds user and pwd
		host.tap("Edit camera");
		assertNotNull(host.find("Birch"));
		host.type("Porch", "Garden");
		host.select("Birch", "Acme");
		assertNotNull(host.find("A100"));
		host.tap("Done");
		assertNotNull(host.find("Garden"));
		web = (WebView) host.pass(500).activity().findViewById(R.id.webview);
		List<byte[]> loaded = host.loadPage(web);
		assertNotNull(loaded.get(0));
		assertTrue(Host.server().requests.contains("GET /snapshot.cgi?user=admin&pwd=1234"));

		// a second camera shows when added; edited, it is saved and shown again
		host.tap("Add camera").type("Name", "Shed").type("Host or IP Address", "127.0.0.1").type("Port", "18080")
				.type("Username", "admin").type("Password", "1234").tap("Done");
		assertNotNull(host.find("Shed"));
		host.tap("Edit camera").type("Shed", "Barn").tap("Done");
		assertNotNull(host.find("Barn"));
		assertNull(host.find("Garden"));

		host.tap("Edit camera").tap("Delete");
		assertNotNull(host.find("Garden"));
		host.tap("Edit camera").tap("Delete");
		assertNotNull(host.find("No cameras yet. Tap the add button to add one."));
		assertFalse(host.screen().contains("Garden") || host.screen().contains("Barn"));
	}
}
