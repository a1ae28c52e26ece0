package com.evrorex.custommap.map;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The booth hit test of the floor map: a tap at default level coordinates finds the booth whose
 * outline holds it, with booths placed as MapActivity places them (full size coordinates plus the
 * offset, times mapScale / 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExhibitionConfigTest {

	private static final float SCALE = 1 / 8f;
	private static final float X_OFFSET = 16;

	private static Exhibitor booth(String company, int lx, int ly, int rx, int ry, String coords) {
		Exhibitor e = new Exhibitor();
		e.setCompany(company);
		e.setCoords(coords);
		e.setLeft(Math.round((lx + X_OFFSET) * SCALE));
		e.setTop(Math.round(ly * SCALE));
		e.setRight(Math.round((rx + X_OFFSET) * SCALE));
		e.setBottom(Math.round(ry * SCALE));
		e.calculatePath(SCALE, X_OFFSET, 0);
		return e;
	}

	@Test
	public void tapFindsTheBoothWhoseOutlineHoldsIt() {
		// A rectangle (no coords), an L-shaped polygon whose notch is at full size (144..208, 272..336),
		// and a booth lying over the rectangle's right part.
		Exhibitor rect = booth("Evergreen Tools", 272, 208, 464, 336, "");
		Exhibitor ell = booth("Delta Optics", 48, 208, 208, 336, "48,208 208,208 208,272 144,272 144,336 48,336");
		Exhibitor over = booth("Pop-up", 400, 208, 560, 336, "");
		ExhibitionConfig config = new ExhibitionConfig(Arrays.asList(rect, ell, over), SCALE, new Point(16, 0));

		// Default level points: full size (x + 16) / 8, y / 8.
		assertSame(rect, config.locate(45, 34));
		assertSame(ell, config.locate(10, 30));
		assertSame(ell, config.locate(10, 40));
		// Inside the L's bounding box but in its notch.
		assertNull(config.locate(24, 38));
		// Where two booths overlap the earlier one wins; past the first only the second holds it.
		assertSame(rect, config.locate(56, 34));
		assertSame(over, config.locate(68, 34));
		assertNull(config.locate(45, 5));
	}
}
