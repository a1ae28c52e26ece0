package com.evrorex.ui.builder.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.mapv2.TileMapView;
import com.evrorex.mapv2.hex.HexRegion;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The territory map (ps2map module) in this app (not a PS2 app id). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PS2MapBuilderTest {

	@Test
	public void aWorldOpensTheContinentsThenItsLiveMapWithNewArtworkFetchedOnDemand() throws Exception {
		StandInServer server = Host.server();
		try (StandInServer.ContentCopy copy = server.serveCopy()) {
			// The first start loads every package, the artwork too; then the server gets newer artwork,
			// which the app learns of when it checks for updates on coming back.
			Host host = Host.start();
			File tile = copy.file("packages/package-maps-hex/indar/tile_0_0_0.png");
			assertTrue(tile.setLastModified(tile.lastModified() + 5000));
			Session.getInstance().setLastPageAccessed(SystemClock.uptimeMillis());
			host.away(Duration.ofMinutes(6));

			host.tap("Territory map").tap("Aurora");
			assertTrue(host.screen(), host.screen().contains("[button] Indar\n") && host.screen().contains("[button] Esamir\n"));
			host.tap("Indar");
			assertTrue(host.screen(), host.screen().contains(ConfigHelper.localize("download_large_map_message")));
			int before = server.requests.size();
			host.tap(ConfigHelper.localize("button_download_message"));
			for (int i = 0; i < 60 && host.dialog() != null; i++) {
				host.settle(500);
			}
			List<String> seen = new ArrayList<>(server.requests.subList(before, server.requests.size()));
			assertTrue(seen.toString(), seen.stream().anyMatch(r -> r.startsWith("GET /package/package-maps-hex.zip")));
			assertTrue(seen.toString(), seen.contains("GET /maps/control_1.json"));
			assertTrue(seen.toString(), seen.contains("GET /maps/hexregions_0.json"));
			ProgressDialog progress = null;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
			}
			assertNotNull(progress);
			assertEquals(ConfigHelper.localize("downloading_message"), shadowOf(progress).getMessage().toString());
			assertEquals(100, progress.getProgress());
			assertFalse(progress.isShowing());

			assertEquals("Aurora | Indar", ((TextView) host.activity().findViewById(R.id.map_title)).getText().toString());
			TileMapView map = (TileMapView) host.activity().findViewById(R.id.map);
			assertEquals(View.VISIBLE, map.getVisibility());
			List<HexRegion> regions = MapManager.getInstance().getConfig().getRegions();

			// Without the grid, the regions over the artwork: each held one (control_1: 2101 VS, 2102 NC,
			// 2103 TR) is its faction's colour at half strength; the unheld warpgate (2106) is not filled.
			toggle(host, "module://toggleGrid");
			assertFalse(map.isGrid());
			Bitmap held = draw(map);
			toggle(host, "module://toggleTerritory");
			assertFalse(map.isControl());
			Bitmap bare = draw(map);
			int[] colours = {0xFF9B59B6, 0xFF3498DB, 0xFFE74C3C};
			for (int i = 0; i < 3; i++) {
				float[] p = inRegion(map, regions.get(i));
				int under = pixel(bare, p);
				assertNear(mix(under, colours[i]), pixel(held, p));
			}
			float[] gate = inRegion(map, regions.get(5));
			assertEquals(pixel(bare, gate), pixel(held, gate));

			// The resource icon in the middle of each region (2101: type 2, orange) and the facility icon
			// at the facility's place, in its holder's colour, until they are toggled off.
			float[] resource = middle(map, regions.get(0));
			float[] facility = {(regions.get(0).getFacilityX() + 4096) / 16, (-regions.get(0).getFacilityY() + 4096) / 16};
			map.getImageMatrix().mapPoints(facility);
			assertNear(0xFFF5A623, pixel(bare, resource));
			assertNear(colours[0], pixel(bare, facility));
			toggle(host, "module://toggleResource2");
			toggle(host, "module://toggleFacilities");
			Bitmap plain = draw(map);
			assertTrue(Integer.toHexString(pixel(plain, resource)), far(0xFFF5A623, pixel(plain, resource)));
			assertTrue(Integer.toHexString(pixel(plain, facility)), far(colours[0], pixel(plain, facility)));
			assertFalse(map.getOptions().contains(1) || map.getOptions().contains(2));
		}
	}

	/** Taps the map's toolbar button for this action (an icon without text). */
	private static void toggle(Host host, String action) {
		View button = host.activity().findViewById(R.id.toolbar_container).findViewWithTag(action);
		host.touch(((ViewGroup) button).getChildAt(0));
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A point on screen inside the region (a quarter across its outline, level with its middle), clear of its icons. */
	private static float[] inRegion(TileMapView map, HexRegion region) {
		RectF b = new RectF();
		region.getHexPath().computeBounds(b, true);
		float[] p = {b.left + b.width() / 4, b.centerY()};
		map.getImageMatrix().mapPoints(p);
		return p;
	}

	private static float[] middle(TileMapView map, HexRegion region) {
		RectF b = new RectF();
		region.getHexPath().computeBounds(b, true);
		float[] p = {b.centerX(), b.centerY()};
		map.getImageMatrix().mapPoints(p);
		return p;
	}

	private static int pixel(Bitmap bitmap, float[] p) {
		return bitmap.getPixel(Math.round(p[0]), Math.round(p[1]));
	}

	/** The colour at alpha 128 over the one under it. */
	private static int mix(int under, int colour) {
		float a = 128 / 255f;
		return Color.rgb(Math.round(Color.red(under) + (Color.red(colour) - Color.red(under)) * a),
				Math.round(Color.green(under) + (Color.green(colour) - Color.green(under)) * a),
				Math.round(Color.blue(under) + (Color.blue(colour) - Color.blue(under)) * a));
	}

	private static void assertNear(int expected, int actual) {
		assertFalse(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), far(expected, actual));
	}

	private static boolean far(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) > 8 || Math.abs(Color.green(a) - Color.green(b)) > 8
				|| Math.abs(Color.blue(a) - Color.blue(b)) > 8;
	}
}
