package com.evrorex.ui;

import com.evrorex.service.util.ImageStatic;
import com.evrorex.stubs.host.Host;
import com.evrorex.ui.framework.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The application's audio player: a story's stream and the packaged sounds, play, pause, stop. */
@RunWith(RobolectricTestRunner.class)
public class ABApplicationTest {

	@After
	public void notPs2() {
		Session.getInstance().setPs2App(false);
	}

	@Test
	public void theStoryStreamPlaysPausesResumesAndStops() throws Exception {
		Host host = Host.start().tap("Articles").tap("Night walk by the river");
		ABApplication app = (ABApplication) host.activity().getApplication();
		int before = Host.server().requests.size();
		host.tap("Play or pause");
		assertTrue(app.isMediaPlaying());
		List<String> seen = Host.server().requests.subList(before, Host.server().requests.size());
		assertEquals(seen.toString(), 1, Collections.frequency(seen, "GET /actions/audio/a3.wav"));
		host.tap("Play or pause");
		assertFalse(app.isMediaPlaying());
		host.tap("Play or pause");
		assertTrue(app.isMediaPlaying());
		host.tap("Stop audio");
		assertFalse(app.isMediaPlaying());
		// after a stop the same story starts its stream again
		host.tap("Play or pause");
		assertTrue(app.isMediaPlaying());

		// a stream that cannot be had is not started when toggled again
		app.stopMedia();
		app.playPauseMedia("http://127.0.0.1:18080/actions/audio/missing.wav");
		app.playPauseMedia("http://127.0.0.1:18080/actions/audio/missing.wav");
		assertFalse(app.isMediaPlaying());
	}

	@Test
	public void ps2AppsPlayTheirPackagedSounds() throws Exception {
		Host host = Host.start().tap("Articles").tap("Harbour concert tonight");
		ABApplication app = (ABApplication) host.activity().getApplication();
		assertNotNull(ImageStatic.getInstance().getStaticWave("audio/ui_interface_loadout_open.wav"));
		host.tap("Go to");
		assertFalse(app.isMediaPlaying());

		// UI sounds are a PS2 app's (SplashActivity tells them by the app id): picking an option plays one
		Session.getInstance().setPs2App(true);
		host.tap("Notes");
		assertTrue(app.isMediaPlaying());
	}
}
