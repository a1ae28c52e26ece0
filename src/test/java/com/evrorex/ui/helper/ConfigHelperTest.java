package com.evrorex.ui.helper;

import android.content.Context;

import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.StandInServer;
import com.evrorex.ui.helper.ConfigHelper.ConfigStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The package rules the start and the update check rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aPackageLoadsWhenNothingIsStoredOrItsVersionLocaleOrUrlChanged() {
		ContentPackage pack = new ContentPackage();
		pack.setName("locale");
		pack.setVersion(100);
		pack.setLocale("en");
		pack.setUrl("http://127.0.0.1:18080/package/locale.zip?appid=EVRO1001&locale=en");
		CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();
		packages.put("locale", pack);
		assertTrue(ConfigHelper.isPackageUpdateAvailable(context, packages, "locale"));

		IOHelper.writeSharedPreferences("packagever_locale", "100");
		IOHelper.writeSharedPreferences("packagelocale_locale", "en");
		IOHelper.writeSharedPreferences("packageurl_" + pack.getUrl(), pack.getUrl());
		assertFalse(ConfigHelper.isPackageUpdateAvailable(context, packages, "locale"));
		assertFalse(ConfigHelper.isPackageUpdateAvailable(context, packages, "graphics"));

		pack.setVersion(101);
		assertTrue(ConfigHelper.isPackageUpdateAvailable(context, packages, "locale"));
		pack.setVersion(100);
		pack.setLocale("fr");
		assertTrue(ConfigHelper.isPackageUpdateAvailable(context, packages, "locale"));
		pack.setLocale("en");
		pack.setUrl("http://127.0.0.1:18080/package/locale.zip?appid=EVRO1001&locale=en&v=2");
		assertTrue(ConfigHelper.isPackageUpdateAvailable(context, packages, "locale"));
	}

	@Test
	public void theResumeCheckOffersAnUpdateWhenAPackageLoadedAtStartIsNewerOrInAnotherLocale() throws Exception {
		Host.server();
		assertEquals(ConfigStatus.UPDATE_AVAILABLE, inBackground(() -> ConfigHelper.isUpdateAvailable(context)));

		ContentPackage first = null;
		for (ContentPackage pack : ConfigHelper.getCachedPackageConfig().getPackages()) {
			// Packages fetched on demand (load 0) are left out of the check: none stored for them.
			if (pack.getLoad() == 1) {
				store(pack, pack.getVersion(), pack.getLocale());
				first = first != null ? first : pack;
			}
		}
		assertEquals(ConfigStatus.NO_UPDATE, inBackground(() -> ConfigHelper.isUpdateAvailable(context)));
		store(first, first.getVersion() - 1, first.getLocale());
		assertEquals(ConfigStatus.UPDATE_AVAILABLE, inBackground(() -> ConfigHelper.isUpdateAvailable(context)));
		store(first, first.getVersion(), "fr");
		assertEquals(ConfigStatus.UPDATE_AVAILABLE, inBackground(() -> ConfigHelper.isUpdateAvailable(context)));
	}

	@Test
	public void aStartLoadsOnlyChangedPackagesUnlessAFullReloadIsForcedWhichClearsTheCache() throws Exception {
		StandInServer server = Host.server();
		// First start: nothing stored, every package loads.
		assertTrue(inBackground(() -> ConfigHelper.loadPackagedResources(context, null, false)));
		File feed = new File(IOHelper.getExternalStorageDirectory(), "news_cached");
		try (FileWriter out = new FileWriter(feed)) {
			out.write("[]");
		}

		int before = server.requests.size();
		assertFalse(inBackground(() -> ConfigHelper.loadPackagedResources(context, null, false)));
		assertEquals(0, packageRequests(server, before).size());
		assertTrue(feed.exists());

		// Another language forces a full reload, which clears the cache first.
		Locale language = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			before = server.requests.size();
			assertTrue(inBackground(() -> ConfigHelper.loadPackagedResources(context, null, false)));
		} finally {
			Locale.setDefault(language);
		}
		List<String> seen = packageRequests(server, before);
		assertTrue(seen.toString(), seen.contains("config") && seen.contains("locale") && seen.contains("graphics"));
		assertFalse(feed.exists());
	}

	/** Runs on a worker thread, as the app's tasks do: the HTTP client refuses the main thread. */
	private static <T> T inBackground(Callable<T> call) throws Exception {
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			return worker.submit(call).get();
		} finally {
			worker.shutdown();
		}
	}

	private static void store(ContentPackage pack, int version, String locale) {
		IOHelper.writeSharedPreferences("packagever_" + pack.getName(), "" + version);
		IOHelper.writeSharedPreferences("packagelocale_" + pack.getName(), locale);
	}

	/** The packages downloaded since the given request. */
	private static List<String> packageRequests(StandInServer server, int from) {
		List<String> names = new ArrayList<>();
		for (String r : new ArrayList<>(server.requests.subList(from, server.requests.size()))) {
			if (r.startsWith("GET /package/")) {
				names.add(r.substring("GET /package/".length(), r.indexOf(".zip")));
			}
		}
		return names;
	}
}
