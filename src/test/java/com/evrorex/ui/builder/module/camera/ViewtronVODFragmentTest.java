package com.evrorex.ui.builder.module.camera;

import com.evrorex.stubs.dvr.StandInDvr;
import com.evrorex.stubs.host.Host;
import com.evrorex.viewtron.util.DVR_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import static com.evrorex.ui.builder.module.camera.ViewtronScreens.addDvr;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.closeAd;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.dateTime;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.live;
import static com.evrorex.ui.builder.module.camera.ViewtronScreens.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewtronVODFragmentTest {

	/** Recorded playback from live view: the first recording, forward, pause, backward, the date/hour/minute search. */
	@Test
	public void recordedPlaybackAndSearch() throws Exception {
		StandInDvr dvr = Host.dvr();
		dvr.commands.clear();
		DVR_Manager.m_vecDVR.clear();
		Host host = Host.start();
		addDvr("Shop", StandInDvr.PORT, "admin", "1234");
		live(host.tap("DVR viewer"), "Shop");
		closeAd(host.touch(host.find("Play")).pass(1000));
		assertTrue(dvr.commands.toString(), dvr.commands.contains("LOGIN VOD admin 1234") && dvr.commands.contains("CTRL 4"));
		String first = dateTime(host);
		assertTrue(first, first.endsWith(" 00:00:00"));

		slot(host, 3).pass(1500);
		slot(host, 2);
		String played = dateTime(host);
		assertTrue(played, played.compareTo(first) > 0);
		slot(host, 1);
		slot(host, 2);
		assertTrue(dvr.commands.toString(), dvr.commands.containsAll(List.of("CTRL 3", "CTRL 6", "CTRL 0")));
		host.save("dvr-playback");

		// 10:30 holds two sections; the second starts at 10:30:30
		String date = first.substring(0, 10);
		host.touch(host.find("Search")).tap(date).tap(date + " 10:00").tap(date + " 10:30");
		assertNotNull(host.find(date + " 10:30 1"));
		host.tap(date + " 10:30 2").pass(500);
		assertTrue(dvr.commands.contains("SEEK " + date + " 10:30:00 2"));
		assertEquals(date + " 10:30:30", dateTime(host));
		host.save("dvr-search");

		// a minute of one section plays at once
		host.touch(host.find("Search")).tap(date).tap(date + " 09:00").tap(date + " 09:02").pass(500);
		assertEquals(date + " 09:02:00", dateTime(host));

		int logins = Collections.frequency(dvr.commands, "LOGIN LIVE admin 1234");
		closeAd(host.touch(host.find("Live")).pass(1000));
		assertNotNull(host.find("Play"));
		assertEquals(logins + 1, Collections.frequency(dvr.commands, "LOGIN LIVE admin 1234"));
		// leaving the live view closes its connection (its frames would go on drawing into the shared bitmap)
		host.touch(host.find("List"));
	}
}
