package com.evrorex.mapv2.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import com.evrorex.mapv2.MapConfiguration;
import com.evrorex.mapv2.MappingData;
import com.evrorex.mapv2.TileMapView;
import com.evrorex.mapv2.control.ControlData;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.ParserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The territory map's data rules: the region feed read through the module's keyFor* paths, each
 * region's faction joined from the control rows by region id, the hexes moved to the origin, and the
 * region outline TileMapView builds from its hexes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapManagerTest {

	private static final String REGIONS = "{\"map_region_list\":["
			+ "{\"id\":11,\"reward\":{\"res\":3},\"fac\":2,\"fx\":-1557.5,\"fy\":892.25,"
			+ "\"hex\":[{\"x\":0,\"y\":1},{\"x\":1,\"y\":1},{\"x\":0,\"y\":0},{\"x\":1,\"y\":0}]},"
			+ "{\"id\":12,\"fx\":\"40.5\",\"hex\":[{\"x\":-2,\"y\":3}]},"
			+ "{\"id\":13,\"hex\":[{\"x\":4,\"y\":0}]}]}";
	private static final String CONTROL = "{\"map_list\":[{\"Regions\":null},"
			+ "{\"Regions\":{\"Row\":[{\"RowData\":{\"RegionId\":\"99\",\"FactionId\":\"1\"}},{\"RowData\":null},"
			+ "{\"RowData\":{\"RegionId\":11,\"FactionId\":\"2\"}}]}},"
			+ "{\"Regions\":{\"Row\":[{\"RowData\":{\"RegionId\":\"13\",\"FactionId\":\"3\"}},"
			+ "{\"RowData\":{\"RegionId\":\"12\"}}]}}]}";

	private static MapConfiguration load() throws Exception {
		Modules module = new Modules();
		String[][] keys = {{"keyForHexList", "hex"}, {"keyForHexX", "x"}, {"keyForHexY", "y"},
				{"keyForHexRegionId", "id"}, {"keyForResourceId", "reward.res"}, {"keyForFacilityId", "fac"},
				{"keyForFacilityX", "fx"}, {"keyForFacilityY", "fy"}};
		for (String[] k : keys) {
			module.getGenericDictionary().put(k[0], k[1]);
		}
		MapConfiguration configuration = new MapConfiguration();
		configuration.setOffsetX(0.5f);
		configuration.setHexSize(1024);
		MapManager.getInstance().init(RuntimeEnvironment.getApplication(), configuration, module, new MappingData(
				ParserHelper.getObjectMapper().readValue(REGIONS, MapConfig.class),
				ParserHelper.getObjectMapper().readValue(CONTROL, ControlData.class)));
		return configuration;
	}

	private static HexRegion region(int index) {
		return MapManager.getInstance().getConfig().getRegions().get(index);
	}

	@Test
	public void regionsTakeTheFactionOfTheirControlRowAndMoveToTheOrigin() throws Exception {
		load();
		// Matched by region id in any zone with regions (a numeric id reads as text); no row, or a
		// row without a faction, leaves the region neutral (0).
		assertEquals(2, region(0).getFactionType());
		assertEquals(0, region(1).getFactionType());
		assertEquals(3, region(2).getFactionType());

		// Nested, numeric and decimal values read through the module's paths.
		assertEquals(3, region(0).getResourceType());
		assertEquals(2, region(0).getFacilityType());
		assertEquals(-1557.5f, region(0).getFacilityX(), 0f);
		assertEquals(892.25f, region(0).getFacilityY(), 0f);
		assertEquals(40.5f, region(1).getFacilityX(), 0f);
		assertNull(region(2).getFacilityX());
		assertEquals(-1, region(2).getFacilityType());

		// y is flipped (the feed counts upwards) and the smallest x and y become 0: x + 2, 3 - y.
		Hexagon first = region(0).getHexagons().get(0);
		assertEquals(2, first.getX());
		assertEquals(2, first.getY());
		assertEquals(0, region(1).getHexagons().get(0).getX());
		assertEquals(0, region(1).getHexagons().get(0).getY());
		// The shift, less the configured offset, in hex radii.
		assertEquals(1.5f, MapManager.getInstance().getOffsetX(), 0f);
		assertEquals(3f, MapManager.getInstance().getOffsetY(), 0f);
	}

	@Test
	public void regionOutlineIsTheBorderOfItsHexes() throws Exception {
		TileMapView map = new TileMapView(RuntimeEnvironment.getApplication());
		map.setConfiguration(load());
		map.init(0, true);

		// Four hexes in two rows share five sides, so 4 * 6 - 2 * 5 = 14 sides remain on the border.
		assertEquals(14, borderSides(region(0).getPoints()));
		assertEquals(6, borderSides(region(2).getPoints()));

		// At level 0 a hex of 1024 map units is 64 pixels wide and 4r tall, r = 64 / (4 sin 60);
		// the lower row sits half a hex to the left, so the outline is 2.5 hexes wide and 3.5r + 2r tall.
		float r = (float) (64 / (4 * HexagonPattern.SIN60));
		RectF bounds = new RectF();
		region(0).getHexPath().computeBounds(bounds, true);
		assertEquals(160f, bounds.width(), 0.5f);
		assertEquals(7 * r, bounds.height(), 0.5f);
	}

	/** The sides in the outline (x1, y1, x2, y2 each); the array is sized for all sides, the rest is 0. */
	private static int borderSides(float[] lines) {
		int sides = 0;
		for (int i = 0; i < lines.length; i += 4) {
			sides += lines[i] != 0 || lines[i + 1] != 0 || lines[i + 2] != 0 || lines[i + 3] != 0 ? 1 : 0;
		}
		return sides;
	}
}
