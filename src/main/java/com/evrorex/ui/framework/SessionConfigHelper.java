/*
 * Fills the Session from ConfigService. updateConfig first refreshes the localization, then
 * fetches the config, localizes its modules through ConfigHelper and hands it to
 * Session.setConfig, which builds the module index. An ABIOException is rethrown to the caller,
 * while any other failure is only logged and leaves the Session's earlier config or localization
 * in place.
 */
package com.evrorex.ui.framework;

import android.content.Context;
import android.util.Log;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Localization;
import com.evrorex.service.exceptions.ABIOException;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ProgressListener;

public class SessionConfigHelper {

    /**
     * Loads app configuration
     *
     * @param configLoaded
     * @param localConfigUrl
     * @throws ABIOException
     */
    public static void updateConfig(Context context, boolean configLoaded, String localConfigUrl, ProgressListener progressListener) throws ABSystemException {
        Config config = new Config();
        try {
            // Localization is always refreshed first, with its loaded flag false and no local URL,
            // whatever arguments were passed. An ABIOException here stops the call before the
            // config is fetched.
            updateLocalization(context, false, null, progressListener);
            config = ConfigService.getInstance().getConfiguration(context, configLoaded, localConfigUrl, progressListener);
            // Localize certain aspects of config
            ConfigHelper.localizeViaConfig(config.getModules());
            // Localizing before setConfig means the route-id index holds the already localized
            // modules.
            Session.getInstance().setConfig(config);
        } catch (ABIOException ioe) {
            throw ioe;
        } catch (Throwable t) {
            // Some throwables carry no message, so a fixed text is logged instead.
            if (t != null && t.getMessage() != null) {
                Log.e("SessionConfigHelper", "Cannot load config: " + t.getMessage());
            } else {
                Log.e("SessionConfigHelper", "Cannot load config. No additional info is available.");
            }
        }
    }

    /**
     * Loads app localization
     *
     * @param localizationLoaded
     * @param localConfigUrl
     * @throws ABIOException
     */
    public static void updateLocalization(Context context, boolean localizationLoaded, String localConfigUrl, ProgressListener progressListener) throws ABSystemException {
        Localization localization = new Localization();
        try {
            localization = ConfigService.getInstance().getLocalization(context, localizationLoaded, localConfigUrl, progressListener);
            // Only a successful fetch replaces the session's localization.
            Session.getInstance().setLocalization(localization);

        } catch (ABIOException ioe) {
            throw ioe;
        } catch (Throwable t) {
            if (t != null && t.getMessage() != null) {
                Log.e("SessionConfigHelper", "Cannot load localizations: " + t.getMessage());
            } else {
                Log.e("SessionConfigHelper", "Cannot load localizations. No additional info is available.");
            }
        }
    }
}
