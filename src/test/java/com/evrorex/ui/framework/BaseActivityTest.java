package com.evrorex.ui.framework;

import android.os.SystemClock;

import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.helper.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The config update check when the user comes back to the app. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void aNewerPackageOnTheServerIsOfferedOnResumeAndOkReloads() throws Exception {
		StandInServer server = Host.server();
		try (StandInServer.ContentCopy copy = server.serveCopy()) {
			Host host = Host.start();
			// The server gets a newer locale package: a changed text, the file touched.
			File locale = copy.file("packages/locale/locale.json");
			String json = new String(Files.readAllBytes(locale.toPath()), StandardCharsets.UTF_8);
			Files.write(locale.toPath(), json.replace("\"cat_info\": \"Information\"", "\"cat_info\": \"Information and news\"")
					.getBytes(StandardCharsets.UTF_8));
			assertTrue(locale.setLastModified(locale.lastModified() + 5000));

			// Back after more than the check interval (server_config_check_seconds) since the last use.
			Session.getInstance().setLastPageAccessed(SystemClock.uptimeMillis());
			host.away(Duration.ofMinutes(6));
			assertTrue(host.screen(), host.screen().contains(ConfigHelper.localize("updates_are_available_would_message")));
			int before = server.requests.size();
			host.tap(ConfigHelper.localize("button_ok_message"));
			for (int i = 0; i < 60 && host.dialog() != null; i++) {
				host.settle(500);
			}
			List<String> seen = new ArrayList<>(server.requests.subList(before, server.requests.size()));
			assertTrue(seen.toString(), seen.stream().anyMatch(r -> r.startsWith("GET /package/locale.zip")));
			assertTrue(seen.toString(), seen.stream().anyMatch(r -> r.startsWith("GET /package/config.zip")));

			// The home shell, built again, shows the new text.
			host.tab(1).tab(0);
			assertTrue(host.screen(), host.screen().contains("- Information and news\n"));
			assertFalse(host.screen(), host.screen().contains("- Information\n"));
		}
	}
}
