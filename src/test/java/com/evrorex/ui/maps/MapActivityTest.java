package com.evrorex.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.evrorex.R;
import com.evrorex.custommap.view.TiledScrollView;
import com.evrorex.stubs.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The exhibition floor map (custommap module). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

	@Test
	public void aRowOpensTheFloorMapOnItsBoothAndATapSelectsAnother() throws Exception {
		Host host = Host.start().tap("Floor plan").tap("Evergreen Tools");
		assertTrue(host.screen(), host.activity() instanceof MapActivity);
		TiledScrollView map = (TiledScrollView) host.activity().findViewById(R.id.map);
		View surface = map.getScrollView();

		// mapW 512: the default level is 64 px, fitted to the 320 px view (screen factor 5), and a chosen
		// booth opens one level up, so a default level unit is 10 px. Evergreen Tools (full size 272..464
		// x 208..336, default level 34..58 x 26..42) has its middle (46, 34) in the middle of the view.
		int x = 46 * 10 - surface.getWidth() / 2, y = 34 * 10 - surface.getHeight() / 2;
		assertEquals(x, surface.getScrollX());
		assertEquals(y, surface.getScrollY());
		// Its outline is the thick red selection: 4 px inside its left edge (default x 34).
		assertTrue(selected(draw(map), 34 * 10 - x + 4, 34 * 10 - y));

		// A tap on Blue Harbor Foods (default 26..42 x 6..18) selects it instead.
		host.touch(surface, 36 * 10 - x, 15 * 10 - y, 0);
		Bitmap after = draw(map);
		assertTrue(selected(after, 42 * 10 - x - 4, 12 * 10 - y));
		// Evergreen Tools is drawn in its own colour again (booth type 2, green).
		int booth = after.getPixel(34 * 10 - x + 4, 34 * 10 - y);
		assertTrue(Integer.toHexString(booth), !selected(after, 34 * 10 - x + 4, 34 * 10 - y)
				&& Color.green(booth) >= Color.red(booth) && Color.green(booth) > Color.blue(booth) + 20);
		// In the aisle beside it (default x 26..34) the floor of the tiles shows (#F4F1EA).
		assertEquals(0xFFF4F1EA, after.getPixel(32 * 10 - x, 34 * 10 - y));
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The selection stroke is half transparent red over the booth's colour. */
	private static boolean selected(Bitmap bitmap, int x, int y) {
		int c = bitmap.getPixel(x, y);
		return Color.red(c) > Color.green(c) + 40 && Color.red(c) > Color.blue(c) + 40;
	}
}
