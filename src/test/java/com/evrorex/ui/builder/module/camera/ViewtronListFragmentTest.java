package com.evrorex.ui.builder.module.camera;

import com.evrorex.stubs.dvr.StandInDvr;
import com.evrorex.stubs.host.Host;
import com.evrorex.viewtron.util.DVRView;
import com.evrorex.viewtron.util.DVR_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.evrorex.ui.builder.module.camera.ViewtronScreens.addDvr;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.closeAd;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.live;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.row;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.shown;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewtronListFragmentTest {

	/** The live grid follows the camera count (3x3 up to 9, 4x4 above); a refused login comes back as its error. */
	@Test
	public void liveGridPerCameraCountAndLoginError() throws Exception {
		DVR_Manager.m_vecDVR.clear();
		Host host = Host.start();
		try (StandInDvr nine = new StandInDvr(0, "admin", "1234", StandInDvr.TIMEZONE, 9);
				StandInDvr sixteen = new StandInDvr(0, "admin", "1234", StandInDvr.TIMEZONE, 16)) {
			addDvr("Nine", nine.getPort(), "admin", "1234");
			addDvr("Sixteen", sixteen.getPort(), "admin", "1234");
			addDvr("Wrong login", Host.dvr().getPort(), "admin", "4321");
			String[] names = { "Nine", "Sixteen" };
			int[] sides = { 3, 4 };
			host.tap("DVR viewer");
			for (int i = 0; i < names.length; i++) {
				DVRView grid = shown(live(host, names[i]), DVRView.class);
				assertEquals(names[i], grid.getWidth() / sides[i], grid.GetDrawRect(0, 352, 240).width());
				assertEquals(sides[i] * sides[i] - 1, grid.m_iLayoutEnd);
				assertTrue(shows(host, grid, sides[i] * sides[i] - 1, sides[i] * sides[i] - 1));
				host.save("dvr-grid-" + sides[i]);
				host.touch(host.find("List"));
			}
			closeAd(host).touch(row(host, "Wrong login")).pass(1000);
			assertNotNull(host.dialog());
			assertNotNull(host.find("Authentication fail."));
		}
	}
}
