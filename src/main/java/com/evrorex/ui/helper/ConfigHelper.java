/*
 * Downloads and caches the package config that lists content packages, decides which packages need
 * reloading, and loads each one into the session config, localization or image store.
 * loadPackagedResources drives the sequence. It reads the cached or fetched package config,
 * registers images already on external storage, and derives a force flag from load permission,
 * stored language, session state and package URLs. It then loads each package whose load flag is
 * 1, or every package when forced. A package's version, locale and URL are stored in shared
 * preferences only after it loads, and isPackageUpdateAvailable compares against those values. The
 * localize methods read app string resources first and let remote localization values override
 * them.
 */
package com.evrorex.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.ImageInfo;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.framework.SessionConfigHelper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigHelper {

	/**
	 * isUpdateAvailable returns only NO_UPDATE or UPDATE_AVAILABLE; loadPackagedResources forces a
	 * reload on either of the other two.
	 */
	public enum ConfigStatus {
		NO_UPDATE, UPDATE_AVAILABLE, UPDATE_NECESSARY
	}

	/**
	 * Preference key for the device language stored by the last loadPackagedResources run; a
	 * missing value reads as "en".
	 */
	public static final String LOCALE_LANGUAGE = "locale_language";

	/**
	 * Reads the package config from the shared preference cache only.
	 */

	public static PackageConfig getCachedPackageConfig() {
		// Any parse failure is swallowed and gives null; nothing is fetched here.
		String packageDats = IOHelper.getSharedPreferences("PACKAGE_CONFIG", "");
		PackageConfig packageConfig = null;
		try {
			packageConfig = ParserHelper.getObjectMapper().readValue(packageDats,
					new TypeReference<PackageConfig>() {
					});
		} catch (Exception e) {

		}
		return packageConfig;

	}

	/**
	 * Looks first in shared preference cache, then if not found (or forced)
	 * loads it from the web and caches it.
	 */

	public static PackageConfig getPackageConfig(Context context, boolean forceLoad) {
		// The app id is joined straight onto the base URL string, and the current device language
		// goes in as the locale, so a language change yields a different URL.
		String packageConfigUrl = context.getResources().getString(R.string.global_api_url) + ConfigService.getPackageAppId()
				+ "&device=android&locale=" + Locale.getDefault().getLanguage();

		PackageConfig packageConfig = null;
		try {
			String packageDats = IOHelper.getSharedPreferences("PACKAGE_CONFIG", "");
			packageConfig = ParserHelper.getObjectMapper().readValue(packageDats,
					new TypeReference<PackageConfig>() {
					});
		} catch (Exception ex) {
			Log.e("getPackageConfig", ex.getMessage(), ex);
		}
		// The cached config is kept unless it is missing, lists no packages or a load is forced.
		// If loadUrl throws, packageConfig keeps the cached value, so a failed download still
		// returns the old copy, or null when nothing was cached.
		if (packageConfig == null || packageConfig.getPackages().size() == 0 || forceLoad) {

			try {
				packageConfig = IOHelper.loadUrl(packageConfigUrl, PackageConfig.class);
				String data = ParserHelper.getObjectMapper().writeValueAsString(packageConfig);
				IOHelper.writeSharedPreferences("PACKAGE_CONFIG", data);
			} catch (Exception ex) {
				Log.e("getPackageConfig", ex.getMessage(), ex);
			}
		}
		return packageConfig;
	}

	/**
	 * Checks whether any package marked for loading has an update.
	 */
	public static ConfigStatus isUpdateAvailable(final Context context) {

		boolean forceLoad = false;
		// The stored language is not updated here, so repeated calls keep forcing until
		// loadPackagedResources stores the current one.
		String savedLanguage = IOHelper.getSharedPreferences(LOCALE_LANGUAGE, "en");
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase(savedLanguage))
			forceLoad = true;

		// Always downloads, replacing the cache when the download succeeds.
		PackageConfig packageConfig = getPackageConfig(context, true);

		// On a language change this branch is entered even when the fetched package list is empty.
		if (packageConfig != null && packageConfig.getPackages() != null && (forceLoad || packageConfig.getPackages().size() != 0)) {

			for (ContentPackage pack : packageConfig.getPackages()) {

				if (pack.getLoad() == 1) {
					String configVerKey = "packagever_" + pack.getName();
					String configLocaleKey = "packagelocale_" + pack.getName();

					int existingVersion = ConvertHelper.stringToInt(IOHelper.getSharedPreferences(configVerKey, ""), 0);
					String existingLocale = IOHelper.getSharedPreferences(configLocaleKey, "");

					// A load-1 package counts as changed when forced, when the stored version is 0
					// or lower, or when the locale differs; the URL is not compared here. Example:
					// stored version 3 against package version 4 returns UPDATE_AVAILABLE at once.
					boolean packageChanged = !(!forceLoad && existingVersion != 0 && existingVersion >= pack.getVersion() && existingLocale
							.equals(pack.getLocale()));

					if (packageChanged) {
						return ConfigStatus.UPDATE_AVAILABLE;
					}
				}

			}
			// Forcing makes every load-1 package count as changed, so this runs only when a forced
			// check finds no load-1 package; its exception is ignored.
			if (forceLoad) {
				try {
					SessionConfigHelper.updateLocalization(context, false, null, null);
				} catch (ABSystemException ex) {
				}
			}

			return ConfigStatus.NO_UPDATE;

		} else {
			return ConfigStatus.NO_UPDATE;
		}

	}

	/**
	 * Loads a packaged config which contains urls to config packages. Unless a
	 * full reload is needed, only packages that have the "load" key set to 1
	 * are downloaded.
	 */
	public static boolean loadPackagedResources(Context context, NotificationDelegate delegate, boolean allowLoad)
			throws ABSystemException {

		// Downloads only when allowLoad is set or the cache is empty; the unforced session config
		// update runs even when the null check below then throws.
		PackageConfig packageConfig = getPackageConfig(context, allowLoad);
		SessionConfigHelper.updateConfig(context, false, null, null);

		if (packageConfig == null)
			throw new ABSystemException(localize("cannot_load_package_config_message"));

		updateStatus(delegate, localize("splash_status_loading_message"));

		SessionConfigHelper.updateLocalization(context, false, null, null);

		// Images already on external storage are registered before any package loads, and an empty
		// list forces a reload below.
		File dir = new File(IOHelper.getExternalDirectory());
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		IOHelper.getExternalImages("", dir, images);

		if (images != null && images.size() > 0) {
			ImageStatic.getInstance().addImages(context, images, true, true);
		}

		CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();

		// Keyed by name, so a later package with the same name replaces an earlier one; the
		// session locale ends as the locale of the last package iterated.
		for (ContentPackage pack : packageConfig.getPackages()) {
			packages.put(pack.getName(), pack);
			// if locale has been set, update the session
			Session.getInstance().setLocale(pack.getLocale());
		}

		updateStatus(delegate, localize("splash_status_loading_configuration_message"));
		ConfigStatus status = ConfigStatus.NO_UPDATE;
		if (allowLoad)
			status = isUpdateAvailable(context);

		boolean forceLoad = false;

		// Any one of these forces a full reload: load permission, no images on storage, a session
		// config not yet loaded or loaded with errors, an empty image store, or an update from
		// isUpdateAvailable.
		if (allowLoad || images.size() == 0 || !Session.getInstance().isConfigAlreadyLoaded()
				|| ImageStatic.getInstance().getImageCount() == 0 || Session.getInstance().isErrorLoadingConfig()
				|| status == ConfigStatus.UPDATE_NECESSARY || status == ConfigStatus.UPDATE_AVAILABLE)
			forceLoad = true;

		// The old language is read before the current one is written, so a change since the last
		// run is still detected.
		String savedLanguage = IOHelper.getSharedPreferences(LOCALE_LANGUAGE, "en");
		IOHelper.writeSharedPreferences(LOCALE_LANGUAGE, Locale.getDefault().getLanguage());
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase(savedLanguage))
			forceLoad = true;

		for (ContentPackage pack : packages.values()) {
			// Any package URL that lacks this app's id forces a reload; the loop stops at the
			// first one.
			if (!pack.getUrl().contains("appid=" + ConfigService.getPackageAppId())) {
				forceLoad = true;
				break;
			}
		}

		if (forceLoad) {
			// The fresh config replaces entries by name, but packages listed only in the earlier
			// config stay in the map.
			ConfigService.getInstance().clearCache();
			packageConfig = getPackageConfig(context, true);
			for (ContentPackage pack : packageConfig.getPackages()) {
				packages.put(pack.getName(), pack);
				// if locale has been set, update the session
				Session.getInstance().setLocale(pack.getLocale());
			}
			SessionConfigHelper.updateConfig(context, true, null, null);

		}

		updateStatus(delegate, localize("loading_packaged_data_message"));
		int count = 1;
		for (ContentPackage pack : packages.values()) {
			if (pack.getLoad() == 1 || forceLoad) {
				// count rises for every package, loaded or skipped, so the figure shows position
				// in the map: with 3 packages it reads 33, 67 and 100.
				int n = Math.round((count * 100f) / packages.values().size());
				updateStatus(delegate, localize("loading_packaged_data_message") + " (" + n + "%)");
				loadConfigPackage(context, packages, pack.getName(), forceLoad, new ProgressListener() {

					@Override
					public void progressUpdate(int percentage) {
					}
				});
			}

			count = count + 1;
		}

		updateStatus(delegate, localize("splash_status_loading_configuration_message"));

		SessionConfigHelper.updateConfig(context, false, null, null);

		updateStatus(delegate, localize("splash_status_loaded_message"));

		Session.getInstance().setPackagesLoaded(true);

		// Tells the caller whether the forced path was taken.
		return forceLoad;

	}

	private static void updateStatus(NotificationDelegate delegate, String msg) {
		if (delegate != null)
			delegate.notify(msg);
	}

	/**
	 * True when the stored version is 0 or lower, or the stored locale or URL differs; a name
	 * missing from the map gives false. The URL key contains the URL itself, so a package moved to
	 * a new URL finds no stored value and counts as changed.
	 */
	public static boolean isPackageUpdateAvailable(Context context, Map<String, ContentPackage> packages, String packageName) {
		boolean packageChanged = false;
		ContentPackage pack = packages.get(packageName);
		if (pack != null) {
			String configVerKey = "packagever_" + pack.getName();
			String configLocaleKey = "packagelocale_" + pack.getName();
			String configUrlKey = "packageurl_" + pack.getUrl();

			int existingVersion = ConvertHelper.stringToInt(IOHelper.getSharedPreferences(configVerKey, ""), 0);
			String existingLocale = IOHelper.getSharedPreferences(configLocaleKey, "");
			String existingUrl = IOHelper.getSharedPreferences(configUrlKey, "");

			packageChanged = existingVersion == 0 || existingVersion < pack.getVersion() || !existingLocale.equals(pack.getLocale())
					|| !existingUrl.equals(pack.getUrl());
		}
		return packageChanged;
	}

	public static void loadConfigPackage(Context context, Map<String, ContentPackage> packages, String packageName, boolean force,
			ProgressListener progress) throws ABSystemException {

		ContentPackage pack = packages.get(packageName);

		if (pack != null) {
			String configVerKey = "packagever_" + pack.getName();
			String configLocaleKey = "packagelocale_" + pack.getName();
			String configUrlKey = "packageurl_" + pack.getUrl();

			try {

				boolean packageChanged = isPackageUpdateAvailable(context, packages, packageName) || force;

				if (packageChanged) {

					// Dispatches on the name: "config" loads the session config, "graphics" and
					// "package-map-thumbs" load images, "package-" names go to audio, map or image
					// loading, "assets" and "locale" have their own loaders, and any other name
					// loads images.
					if ("config".equalsIgnoreCase(packageName)) {
						loadConfig(context, pack, progress);
					} else if ("graphics".equalsIgnoreCase(packageName) || "package-map-thumbs".equalsIgnoreCase(packageName)) {
						loadGraphics(context, pack, progress);
					} else {
						if (packageName.toLowerCase().indexOf("package-") == 0) {

							if("package-audio".equalsIgnoreCase(packageName)){
								loadWaves(context, pack, progress);
							}else {

								if(packageName.contains("package-map")){
									// A load-0 map package reaches here from loadPackagedResources
									// only when that run is forced.
									if(pack.getLoad() == 0)
										loadMap(context, pack, progress);
									else
										loadGraphics(context, pack, progress);
								}else {
									loadGraphics(context, pack, progress);
								}
							}

						} else if ("assets".equalsIgnoreCase(packageName)) {
							loadAssets(context, pack, progress);
						} else if ("locale".equalsIgnoreCase(packageName)) {
							loadLocale(context, pack, progress);
						}
						else {
							loadGraphics(context, pack, progress);


						}
					}

					// Written only after the loader returns, so a package that threw keeps its old
					// values and is retried next time; the exception is logged and the remaining
					// packages still load.
					IOHelper.writeSharedPreferences(configVerKey, "" + pack.getVersion());
					IOHelper.writeSharedPreferences(configLocaleKey, "" + pack.getLocale());
					IOHelper.writeSharedPreferences(configUrlKey, "" + pack.getUrl());
				}

			} catch (Exception ex) {
				Log.e("PackageLoader", "Cannot load package [" + packageName + "]: " + ex.getMessage(), ex);
			}
		}

	}

	private static void loadLocale(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {
		SessionConfigHelper.updateLocalization(context, true, pack.getUrl(), progress);
	}

	private static void loadWaves(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {
		// Downloads the package's files and adds them to the image store as waves; a null list
		// adds nothing.
		ArrayList<ImageInfo> waves = ConfigService.getInstance().getImages(context, pack.getUrl(), progress);
		if (waves != null) {
			ImageStatic.getInstance().addWaves(context, waves);
		}
	}

	private static void loadAssets(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {

		ArrayList<ImageInfo> assets = ConfigService.getInstance().getDynamicAssets(context, pack.getUrl(), progress);

		if (assets != null) {
			ImageStatic.getInstance().addImages(context, assets, true, false);
			Log.e("loadAssets", "Successfully loaded " + assets.size() + " assets.");
		} else {
			Log.e("loadAssets", "Cannot load an assets package.");
		}
	}

	private static void loadGraphics(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {
		ArrayList<ImageInfo> images = ConfigService.getInstance().getImages(context, pack.getUrl(), progress);
		if (images != null) {
			ImageStatic.getInstance().addImages(context, images, false, true);
		}
	}

	private static void loadMap(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {
		// The downloaded assets are not added to the image store here.
		ConfigService.getInstance().getDynamicAssets(context, pack.getUrl(), progress);
	}


	private static void loadConfig(Context context, ContentPackage pack, ProgressListener progress) throws ABSystemException {
		SessionConfigHelper.updateConfig(context, true, pack.getUrl(), progress);
	}

	/**
	 * Localizes the tab titles and subheadings of the modules and their
	 * sub-modules through mustache templates.
	 */
	public static void localizeViaConfig(List<Modules> moduleList) {
		// Skipped while no localization values are loaded; otherwise it recurses into sub-modules,
		// and null titles become empty strings.
		if (Session.getInstance().getLocalization().getValues().size() > 0) {
			for (Modules module : moduleList) {
				String tabTitle = module.getTabTitle();
				String subHeading = module.getSubHeading();

				tabTitle = localizeViaMustache(tabTitle);
				subHeading = localizeViaMustache(subHeading);

				module.setTabTitle(tabTitle);
				module.setSubHeading(subHeading);

				localizeViaConfig(module.getSubModules());
			}
		}
	}

	public static String localizeViaMustache(String input) {
		if (input == null) {
			input = "";
		} else {
			try {
				// On a template error the input is returned unchanged.
				input = TemplateParser.getInstance().parse(input, Session.getInstance().getLocalization().getValues());
			} catch (Exception ex) {
			}
		}
		return input;
	}

	private static String localizeViaConfig(String input) {

		if (input != null && input.trim().length() != 0) {

			try {
				String localizedInput = localizeViaMustache(input);

				// Falls back to the "ANDROID_"-prefixed localization key when the template output
				// is blank or equals the input; for example, "Home" is looked up as
				// "ANDROID_Home".
				if ((localizedInput == null || localizedInput.trim().length() == 0 || localizedInput.equals(input))
						&& Session.getInstance().getLocalization().getValues().containsKey("ANDROID_" + input)) {
					input = Session.getInstance().getLocalization().getValues().get("ANDROID_" + input);
				} else {
					input = localizedInput;
				}

			} catch (Exception ex) {
			}
		}
		return input;
	}

	/**
	 * Looks up the ANDROID_-prefixed string resource for the given text.
	 */
	private static String localizeViaBundle(String input) {

		if (input != null && input.trim().length() != 0) {

			try {
				Resources res = Session.getInstance().getApplicationContext().getResources();
				String packageName = Session.getInstance().getApplicationContext().getPackageName();
				// getIdentifier returns 0 for an unknown name and getString(0) then throws, so an
				// input with no matching resource comes back unchanged.
				int resourceId = res.getIdentifier(packageName + ":string/" + "ANDROID_" + input, null, null);
				input = res.getString(resourceId);

			} catch (Exception ex) {
			}

		}
		return input;
	}

	/**
	 * Blank input gives an empty string. A remote value overrides a bundle value, and a candidate
	 * that is blank or equal to the input is ignored, leaving the input itself.
	 */
	public static String localize(String input) {
		if (input == null || input.trim().length() == 0)
			return "";

		String result = input;
		// first check default/ local bundle
		String bundleText = localizeViaBundle(input);
		if (bundleText != null && bundleText.trim().length() > 0 && !bundleText.equals(input))
			result = bundleText;

		// then check remote config
		String configText = localizeViaConfig(input);
		if (configText != null && configText.trim().length() > 0 && !configText.equals(input))
			result = configText;

		if (result == null) {
			result = "";
		}

		// Applied to whichever text was chosen: that numeric character reference becomes three
		// dots, and backslash-escaped apostrophes become plain ones.
		result = result.replace("&#8230;", "...");
		result = result.replace("\\'", "'");

		return result;
	}

}
