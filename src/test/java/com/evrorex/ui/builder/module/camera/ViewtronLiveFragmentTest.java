package com.evrorex.ui.builder.module.camera;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.stubs.dvr.StandInDvr;
import com.evrorex.stubs.host.Host;
import com.evrorex.viewtron.util.DVRView;
import com.evrorex.viewtron.util.DVR_Manager;
import com.evrorex.viewtron.util.UIPTZView;
import com.evrorex.viewtron.util.UIPresetAndChannelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.evrorex.ui.builder.module.camera.ViewtronScreens.closeAd;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.live;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.row;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.shown;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.shows;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.slot;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewtronLiveFragmentTest {

	/** A DVR added and edited in the list, watched live (grid of its cameras, PTZ, a preset), then deleted. */
	@Test
	public void dvrListAndLiveView() throws Exception {
		StandInDvr dvr = Host.dvr();
		dvr.commands.clear();
		DVR_Manager.m_vecDVR.clear();
		Host host = Host.start().tap("DVR viewer").tap("Add");
		host.type("Site name", "Shop").type("IP address or host", "127.0.0.1").type("Port", "18090")
				.type("User name", "admin").type("Password", "12");
		host.tap("Save");
		closeAd(host).touch(row(host, "Shop").getChildAt(1));
		host.type("Shop", "Shop front").type("12", "1234").tap("Save");
		assertTrue(host.screen(), host.screen().contains("- Shop front\n  - 127.0.0.1:18090"));

		// all 4 cameras in a 2x2 grid, each cell drawing its own camera
		live(host, "Shop front");
		assertTrue(dvr.commands.toString(), dvr.commands.contains("LOGIN LIVE admin 1234") && dvr.commands.contains("VIDEO 15 0"));
		DVRView grid = shown(host, DVRView.class);
		assertEquals(grid.getWidth() / 2, grid.GetDrawRect(0, 352, 240).width());
		for (int camera = 0; camera < 4; camera++) {
			assertTrue("camera " + camera, shows(host, grid, camera, camera));
		}
		host.save("dvr-live-grid");

		// one camera (a PTZ one): pan up while the arrow is held, then its preset 3
		slot(host, 0);
		assertTrue(dvr.commands.contains("VIDEO 1 0"));
		slot(host, 1);
		View up = ((ViewGroup) shown(host, UIPTZView.class).getChildAt(0)).getChildAt(0);
		host.touch(up, up.getWidth() / 2f, up.getHeight() / 2f, 300);
		assertTrue(dvr.commands.contains("PTZ 0 2 7 0") && dvr.commands.contains("PTZ 0 11 7 0"));
		slot(host, 2);
		host.touch(text(shown(host, UIPresetAndChannelView.class), "3"));
		assertTrue(dvr.commands.contains("PTZ 0 16 7 3"));
		assertTrue(shows(host, shown(host, DVRView.class), 0, 0));
		host.save("dvr-live-preset");

		// back to the list, and the DVR deleted in edit mode
		closeAd(host.touch(host.find("List"))).tap("Edit").touch(row(host, "Shop front").getChildAt(1));
		assertFalse(host.screen().contains("Shop front"));
		assertEquals(0, DVR_Manager.GetSize());
	}
}
