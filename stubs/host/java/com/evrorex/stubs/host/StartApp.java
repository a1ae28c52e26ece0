/*
 * The README's start command: launches the app under Robolectric against the stand-in server, prints the
 * main screen and saves it as target/screens/0-start.png, then does each tap of -Dapp.taps="A,B,..." in order
 * (`back` is the back key, `tab N` selects the Nth action-bar tab, 1 = the first), printing and saving each
 * screen; -Dapp.qualifiers=mcc999 starts the app flavour of res/values-mcc999. Not part of the app.
 */
package com.evrorex.stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		if (System.getProperty("app.qualifiers") != null) {
			RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers"));
		}
		Host host = Host.start();
		show(host, "0-start");
		String taps = System.getProperty("app.taps", "");
		int n = 1;
		for (String each : taps.split(",")) {
			String tap = each.trim();
			if (!tap.isEmpty()) {
				System.out.println(">> tap \"" + tap + "\"");
				Host shown = "back".equals(tap) ? host.back()
						: tap.matches("tab \\d+") ? host.tab(Integer.parseInt(tap.substring(4)) - 1) : host.tap(tap);
				show(shown, n++ + "-" + tap.replaceAll("[^A-Za-z0-9]+", "_"));
			}
		}
	}

	private static void show(Host host, String name) throws Exception {
		System.out.print(host.screen());
		System.out.println("saved " + host.save(name));
	}
}
