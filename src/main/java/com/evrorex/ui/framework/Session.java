/*
 * Holds process-wide session state in one eagerly created instance: the loaded Config and
 * Localization, a route-id index of modules, the current story and module, feed lookup maps, login
 * timing and load flags. setConfig installs a config, links each module to its parent, indexes
 * modules by route id and pushes the date formats from the settings dictionary into the shared
 * date operators. The module lookups then read that state. Login state is a timestamp checked
 * against the login action's timeout, and asset and image load status persist through shared
 * preferences rather than in fields.
 */
package com.evrorex.ui.framework;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.config.transfer.AuthActionSettings;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Localization;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.samskivert.mustache.date.DateTwitterOperator;
import com.samskivert.mustache.date.DateYoutubeOperator;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Session {

    /**
     * Preference keys whose stored values are "T" or "F".
     */
    private static final String ASSETS_ALREADY_LOADED_KEY = "assetsAlreadyLoadedKey";
    private static final String IMAGES_ALREADY_LOADED_KEY = "imagesAlreadyLoadedKey";

    /**
     * Created when the class loads; the constructor is protected, and callers reach the session
     * through getInstance.
     */
    private static Session instance = new Session();

    private Config config = new Config();

    private Localization localization = new Localization();

    /**
     * Filled by setConfig with modules of every depth that have a non-empty route id.
     */
    private CompactMap<String, Modules> modulesByRouteId = new CompactMap<String, Modules>();

    /**
     * Both attempt flags live only in memory for this process, unlike the already-loaded status
     * kept in preferences.
     */
    private boolean imagesAttemptLoaded = false;

    private boolean assetsAttemptLoaded = false;

    private boolean isMenuLaunched = false;

    private int storyPosition = 0;

    private FeedStoryModel currentStory;

    private Modules currentModule;

    /**
     * Starts at construction time and is reset only when a time-based config update is chosen.
     */
    private long lastPageAccessed = System.currentTimeMillis();

    /**
     * False before any config is set and while setConfig is still indexing.
     */
    private boolean configLoaded = false;

    private boolean errorLoadingConfig = false;

    private boolean ps2App = false;

    private String appId = "";

    /**
     * Login timestamp in milliseconds.
     */
    private long millis = 0;

    private String locale = "";

    private boolean packagesLoaded = false;

    private FeedInfo feedInfo = new FeedInfo();

    private FeedInfo unfilteredFeedInfo = new FeedInfo();

    private CompactMap<String, FeedInfo> lookupFeedInfo = new CompactMap<String, FeedInfo>();

    private CompactMap<String,SLFeedModel> lookupFeedModel = new CompactMap<String,SLFeedModel>();

    private CompactMap<String,String> lookupKeyPath = new CompactMap<String,String>();

    private Context applicationContext;

    /**
     * Counts calls to shouldCheckServerForConfigUpdate.
     */
    private int checkCount = 0;

    /**
     * Singleton Constructor
     */
    protected Session() {
    }

    /**
     * Indicates if config should be updated from server
     *
     * @return TRUE if config should be updated, FALSE otherwise
     */
    public boolean shouldCheckServerForConfigUpdate(Context context, Resources resources) {
        boolean shouldUpdate = true;
        Log.i("config", "config - checking if enough time has elapsed to check server");
        long currentTime = System.currentTimeMillis();
        // The interval is read from the server_config_check_seconds resource, with 5 * 60 = 300
        // seconds as the fallback, and becomes 300000 ms.
        int seconds = ConvertHelper.stringToInt(resources.getString(R.string.server_config_check_seconds), 5 * 60);
        int milliSeconds = (seconds * 1000);
        //Skip the update while the loaded config is still fresh
        if (getInstance().isConfigAlreadyLoaded() && (currentTime - lastPageAccessed) <= milliSeconds) {
            shouldUpdate = false;
        }
        if (shouldUpdate) {
            Log.i("config", "config - looks like we should update," + milliSeconds);
            // Only the time-based decision restarts the interval, so an update forced by the
            // locale below leaves the timestamp alone.
            lastPageAccessed = currentTime;
        }

        // Check the language
        String locale = IOHelper.getSharedPreferences("locale_language", "en");
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase(locale)) {
            Log.i("config", "config - looks like we should update, locale has changed.");
            shouldUpdate = true;
        }
        // The counter grows on every call, so only the second call overall is forced; later calls
        // follow the time and locale rules again.
        checkCount++;
        //Always update on the second check
        if (checkCount == 2){
            return true;
        }
        return shouldUpdate;
    }

    /**
     * @param lastPageAccessed the lastPageAccessed to set
     */
    public void setLastPageAccessed(long lastPageAccessed) {
        this.lastPageAccessed = lastPageAccessed;
    }

    public boolean isMenuLaunched() {
        return isMenuLaunched;
    }

    public void setMenuLaunched(boolean isMenuLaunched) {
        this.isMenuLaunched = isMenuLaunched;
    }

    /**
     * Get class instance
     *
     * @return Session class instance
     */
    public static Session getInstance() {
        return instance;
    }

    /**
     * @return the config
     */
    public Config getConfig() {
        return config;
    }

    /**
     * @return the localization
     */
    public Localization getLocalization() {
        return localization;
    }

    /**
     * Recurses to any depth, setting each child's parent and indexing its route id, unlike
     * getFeedFilters, which stops at three levels.
     */
    private void processModules(Modules module) {
        if (module != null) {
            for (Modules subModule : module.getSubModules()) {
                subModule.setParent(module);
                if (!ConvertHelper.isEmpty(subModule.getRouteId())) {
                    modulesByRouteId.put(subModule.getRouteId(), subModule);
                }
                processModules(subModule);
            }
        }
    }

    /**
     * @param config the config to set
     */
    public void setConfig(Config config) {
        // Cleared first so that isConfigAlreadyLoaded reports false until parents, the index and
        // the formatters are all in place.
        this.configLoaded = false;
        this.config = config;
        for (Modules module : this.config.getModules()) {
            // Top-level modules are given no parent, and processModules links every deeper module
            // to its parent.
            module.setParent(null);
            if (!ConvertHelper.isEmpty(module.getRouteId())) {
                modulesByRouteId.put(module.getRouteId(), module);
            }
            processModules(module);
        }
        // An empty top-level module list marks a load error, and a non-empty one clears any
        // earlier error.
        this.errorLoadingConfig = (this.config.getModules().size() == 0);

        String youtubeDateTimeFormatter = (String) Session.getInstance().getConfig().getSettings().getGenericDictionary().get("youtubeDateTimeFormatter");
        String twitterDateTimeFormatter = (String) Session.getInstance().getConfig().getSettings().getGenericDictionary().get("twitterDateTimeFormatter");
        if (twitterDateTimeFormatter !=null &&  twitterDateTimeFormatter.trim().length()>0){
            // The formatter is a static field shared by every template, and a quoted 'Z' becomes a
            // bare Z, so "ss'Z'" turns into "ssZ". A blank or missing setting keeps the previous
            // formatter.
            DateTwitterOperator.formatter = twitterDateTimeFormatter.replace("'Z'","Z");
        }
        if (youtubeDateTimeFormatter !=null && youtubeDateTimeFormatter.trim().length()>0){
            DateYoutubeOperator.formatter = youtubeDateTimeFormatter.replace("'Z'","Z");
        }
        this.configLoaded = true;
    }

    /**
     * @param localization the localization to set
     */
    public void setLocalization(Localization localization) {
        this.localization = localization;
    }

    public Modules getModuleByRouteId(String routeId) {
        // Unknown route ids and modules without a route id give null.
        if (modulesByRouteId.containsKey(routeId)) {
            return modulesByRouteId.get(routeId);
        }
        return null;
    }

    public Modules getModuleById(int moduleId) {
        // Searches the top-level modules in config order, and the first depth-first match wins.
        for (Modules module : Session.getInstance().getConfig().getModules()) {
            Modules myModule = getModuleById(module, moduleId);
            if (myModule != null) {
                return myModule;
            }
        }
        return null;
    }

    public Modules getModuleById(Modules parentModule, int moduleId) {
        Modules returnModule = null;

        if (parentModule == null) {
            return null;
        } else {
            if (parentModule.getModuleId() != moduleId) {
                //Check Sub-Modules
                for (Modules subModule : parentModule.getSubModules()) {
                    Modules myModule = getModuleById(subModule, moduleId);
                    if (myModule != null) {
                        return myModule;
                    }
                }
            } else {
                return parentModule;
            }
        }

        // Reached, still null, when neither this module nor any descendant has the id.
        return returnModule;
    }

    public Set<String> getFeedFilters(String cacheId) {
        // Matches modules only down to sub-sub-modules. cacheId must be non-null because equals is
        // called on it. Null or blank raw filters are skipped, the compiled filter is what gets
        // added, and the Set collapses duplicates.
        Set<String> displayNames = new HashSet<String>();
        //Checks three levels of modules
        for (Modules module : Session.getInstance().getConfig().getModules()) {
            if (cacheId.equals(module.getCacheId())) {
                if (module.getFeedFilter() != null) {
                    if (module.getFeedFilter().trim().length() > 0) {
                        displayNames.add(module.getCompiledFeedFilter());
                    }
                }
            }
            //Check Sub-Modules
            for (Modules subModule : module.getSubModules()) {
                if (cacheId.equals(subModule.getCacheId())) {
                    if (subModule.getFeedFilter() != null) {
                        if (subModule.getFeedFilter().trim().length() > 0) {
                            displayNames.add(subModule.getCompiledFeedFilter());
                        }
                    }
                }
                //Check Sub-Sub-Modules
                for (Modules subSubModule : subModule.getSubModules()) {
                    if (cacheId.equals(subSubModule.getCacheId())) {
                        if (subSubModule.getFeedFilter() != null) {
                            if (subSubModule.getFeedFilter().trim().length() > 0) {
                                displayNames.add(subSubModule.getCompiledFeedFilter());
                            }
                        }
                    }
                }
            }
        }
        return displayNames;
    }

    /**
     * Indicates if config has been loaded
     *
     * @return TRUE if config is loaded, FALSE otherwise
     */
    public boolean isConfigAlreadyLoaded() {
        return configLoaded;
    }

    /**
     * Status of images load
     *
     * @return TRUE if images have already been loaded
     */
    public boolean isImagesAlreadyLoaded(Context context) {
        // The default "F" makes a never-written key read as false.
        String alreadyLoaded = IOHelper.getSharedPreferences(IMAGES_ALREADY_LOADED_KEY, "F");
        return ConvertHelper.stringToBoolean(alreadyLoaded, false);
    }

    /**
     * Sets status of images load
     *
     * @param alreadyLoaded TRUE if images have already been loaded
     */
    public void setImagesAlreadyLoaded(Context context, boolean alreadyLoaded) {
        IOHelper.writeSharedPreferences(IMAGES_ALREADY_LOADED_KEY, (alreadyLoaded ? "T" : "F"));
    }

    public FeedStoryModel getCurrentStory() {
        return currentStory;
    }

    /**
     * Sets story (position and object)
     *
     * @param position
     * @param story
     */
    public void setCurrentStory(int position, FeedStoryModel story) {
        // Position and story are always replaced together so the two stay in step.
        this.storyPosition = position;
        this.currentStory = story;
    }

    public int getStoryPosition() {
        return storyPosition;
    }

    public Modules getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(Modules currentModule) {
        this.currentModule = currentModule;
    }

    public boolean isAssetsAlreadyLoaded() {
        String alreadyLoaded = IOHelper.getSharedPreferences(ASSETS_ALREADY_LOADED_KEY, "F");
        return ConvertHelper.stringToBoolean(alreadyLoaded, false);
    }

    public void setAssetsAlreadyLoaded(boolean assetsAlreadyLoaded) {
        IOHelper.writeSharedPreferences(ASSETS_ALREADY_LOADED_KEY, (assetsAlreadyLoaded ? "T" : "F"));
    }

    public boolean isImagesAttemptLoaded() {
        return imagesAttemptLoaded;
    }

    public void setImagesAttemptLoaded(boolean imagesAttemptLoaded) {
        this.imagesAttemptLoaded = imagesAttemptLoaded;
    }

    public boolean isAssetsAttemptLoaded() {
        return assetsAttemptLoaded;
    }

    public void setAssetsAttemptLoaded(boolean assetsAttemptLoaded) {
        this.assetsAttemptLoaded = assetsAttemptLoaded;
    }

    /**
     * @return the errorLoadingConfig
     */
    public boolean isErrorLoadingConfig() {
        return errorLoadingConfig;
    }

    /**
     * @param errorLoadingConfig the errorLoadingConfig to set
     */
    public void setErrorLoadingConfig(boolean errorLoadingConfig) {
        this.errorLoadingConfig = errorLoadingConfig;
    }

    public FeedInfo getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public boolean isPs2App() {
        return ps2App;
    }

    public void setPs2App(boolean ps2App) {
        this.ps2App = ps2App;
    }

    public void keepAlive() {
        // Refreshes the login timestamp only while the login has not yet expired, so an expired
        // login is never revived here.
        if (isPs2App() && isLoggedIn()) {
            millis = System.currentTimeMillis();
        }
    }

    public boolean isLoggedIn() {
        // Returns false when logged out (millis 0), when there are no settings, or when no "login"
        // action is configured. With a 15-minute timeout, 900000 ms, a check 10 minutes after
        // login is true and one after 20 minutes is false.
        if (millis > 0) {
            //Check Settings
            Settings settings = Session.getInstance().getConfig().getSettings();
            if (settings != null) {
                AuthActionSettings authenticationSettings = settings.getAuthActionSettings().get("login");
                if (authenticationSettings != null) {
                    long timeout = authenticationSettings.getTimeout();
                    if (timeout <= 0) { //Sanity check
                        timeout = 30;
                    }
                    // The timeout is in minutes and is converted to milliseconds, e.g. 30 * 60 *
                    // 1000 = 1800000.
                    long timeoutMillis = timeout * 60 * 1000;
                    long nowMillis = System.currentTimeMillis();
                    if ((nowMillis - millis) < timeoutMillis) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same time check as isLoggedIn, but it also requires isPs2App() and does not null-check
     * settings or the login action before using them.
     */
    public boolean wasLoggedIn() {
        if (Session.getInstance().isPs2App() && millis > 0) {
            //Check Settings
            Settings settings = Session.getInstance().getConfig().getSettings();
            AuthActionSettings authenticationSettings = settings.getAuthActionSettings().get("login");
            long timeout = authenticationSettings.getTimeout();
            if (timeout <= 0) { //Sanity check
                timeout = 30;
            }
            long timeoutMillis = timeout * 60 * 1000;
            long nowMillis = System.currentTimeMillis();
            if ((nowMillis - millis) < timeoutMillis) {
                return true;
            }
        }
        return false;
    }

    /**
     * millis == 0 is the logged-out marker relied on by isLoggedIn and wasLoggedIn.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        if (isLoggedIn) {
            millis = System.currentTimeMillis();
        } else {
            millis = 0;
        }
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public CompactMap<String, FeedInfo> getLookupFeedInfo() {
        return lookupFeedInfo;
    }

    public CompactMap<String,String> getLookupKeyPath() {
        return lookupKeyPath;
    }

    public FeedInfo getUnfilteredFeedInfo() {
        return unfilteredFeedInfo;
    }

    public void setUnfilteredFeedInfo(FeedInfo unfilteredFeedInfo) {
        this.unfilteredFeedInfo = unfilteredFeedInfo;
    }

    /**
     * Returns the live map, so changes made by callers affect getModuleByRouteId.
     */
    public CompactMap<String, Modules> getModulesByRouteId() {
        return modulesByRouteId;
    }

    public CompactMap<String, SLFeedModel> getLookupFeedModel() {
        return lookupFeedModel;
    }

    public boolean isPackagesLoaded() {
        return packagesLoaded;
    }

    public void setPackagesLoaded(boolean packagesLoaded) {
        this.packagesLoaded = packagesLoaded;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
