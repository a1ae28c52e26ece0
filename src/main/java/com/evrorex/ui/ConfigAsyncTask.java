/*
 * Runs the app's startup configuration off the UI thread and reports failure through a flag
 * instead of an exception. doInBackground checks storage, clears stale caches, registers for push
 * messaging, loads packaged resources and records whether feeds must bypass the cache.
 * onPreExecute may show a spinner, and onPostExecute dismisses it, populates auth tokens and then
 * marks the task loaded. Feeds flagged for app load are preloaded once per run: inline during
 * doInBackground before Honeycomb, or in a second background task started from onPostExecute on
 * Honeycomb and later. Each preloaded feed is published into Session lookup maps keyed by its
 * lookup name.
 */
package com.evrorex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;

import com.evrorex.ADMMessageHandler;
import com.evrorex.R;
import com.evrorex.ServerUtilities;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SplashScreens;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationDelegate;
import com.bugsense.trace.BugSenseHandler;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Loads app config in the background and, on newer platforms, preloads feeds after it. The Integer
 * result is always 0 or null, so failures are signalled through isCatastrophe() rather than the
 * return value.
 */
public class ConfigAsyncTask extends AsyncTask<String, SplashScreens, Integer> {

    /**
     * Re-entry guard: set at the start of doInBackground and cleared at its end, so an overlapping
     * call returns null instead of loading twice.
     */
    private boolean active = false;
    /**
     * Set at the end of onPostExecute, so on Honeycomb and later it becomes true before the
     * background feed preload has finished.
     */
    private boolean loaded = false;
    private ProgressDialog progressDialog;
    private NotificationDelegate notificationDelegate;
    private BaseActivity activity;
    /**
     * Set only in doInBackground's catch block; it is never reset to false.
     */
    private boolean catastrophe = false;
    /**
     * Holds the result of ConfigHelper.loadPackagedResources, written in the background and read
     * by whichever loadFeeds path runs afterwards.
     */
    private boolean forceRefresh;
    /**
     * Controls the spinner and is also passed on to loadPackagedResources.
     */
    private boolean showProgress;

    public ConfigAsyncTask(BaseActivity activity, boolean withPopup, NotificationDelegate notificationDelegate) {
        this.activity = activity;
        this.showProgress = withPopup;
        this.notificationDelegate = notificationDelegate;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCatastrophe() {
        return catastrophe;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Any failure to build or show the dialog is swallowed, so the load still runs without a
        // visible spinner.
        try {
            if (showProgress) {
                // The dialog is built once per task, using the default theme under Holo and the
                // custom ProgressDialogStyle otherwise; setCancelable(false) keeps the user from
                // dismissing it mid-load.
                if(progressDialog == null) {
                    if(ActionBarBuilder.getInstance().isHolo()) {
                        progressDialog = new ProgressDialog(this.activity);
                    } else {
                        progressDialog = new ProgressDialog(this.activity, R.style.ProgressDialogStyle);
                    }
                    progressDialog.setTitle(ConfigHelper.localize("working_prompt_message"));
                    progressDialog.setMessage(ConfigHelper.localize("loading_message"));
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.getWindow().setGravity(Gravity.CENTER);
                }
                progressDialog.show();
            }
        } catch (Throwable ignore) {
            // ignore
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // The dialog is non-null only when showProgress was set and its construction succeeded.
        if(progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ignore) { }
        }

        AuthHelper.populateTokens();
        // Before Honeycomb the feeds were already loaded inside doInBackground, so each run
        // preloads them exactly once, on one of the two paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InlineAsyncTask() {

                @Override
                protected Object doInBackground(Void... arg0) {
                    loadFeeds(forceRefresh);
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {

                }
            }.execute();
        }

        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fetches every configured feed marked downloadOnAppLoad through ConfigService, honouring its
     * cache time and the forceRefresh flag. Each failure is logged and skipped, so one bad feed
     * does not stop the others.
     */
    private void loadFeeds(boolean forceRefresh) {
        for(SLFeedModel feed : Session.getInstance().getConfig().getFeeds().values()) {
            if(feed.isDownloadOnAppLoad()) {
                try {
                    System.gc();
                    CacheSettings cacheSettings = new CacheSettings(feed.getFeedId(), feed.getCacheTime());
                    FeedInfo feedInfo = ConfigService.getInstance().getFeed(this.activity, feed.getUrl(), feed.getFeedId(), feed.getFormat(), cacheSettings, forceRefresh, feed.getElementPath(), feed);

                    // The feed info and model are registered only under a non-blank lookup name.
                    if(feed.getLookupName() != null && feed.getLookupName().trim().length() > 0) {
                        Session.getInstance().getLookupFeedInfo().put(feed.getLookupName(), feedInfo);
                        Session.getInstance().getLookupFeedModel().put(feed.getLookupName(), feed);
                    }
                    // The key path is stored even when the lookup name is null or blank, under
                    // that same name.
                    Session.getInstance().getLookupKeyPath().put(feed.getLookupName(), feed.getKeyPath());
                } catch (Throwable t) {
                    Log.e("PreLoadFeed", t.getMessage(), t);
                }
            }
        }
    }

    @Override
    protected Integer doInBackground(String... args) {

        // A second call made while the first is still running returns null instead of 0.
        if(active) {
            return null;
        }

        active = true;

        try {

            // Storage must be both readable and writable. Otherwise the thrown exception takes the
            // catastrophe path below.
            if(!IOHelper.isReadEnabled() || !IOHelper.isWriteEnabled()) {
                throw new ABSystemException(ConfigHelper.localize("storage_not_available_message"));
            }

            // An empty stored package config is treated as a fresh start, so the config cache is
            // cleared before loading.
            String packageData = IOHelper.getSharedPreferences("PACKAGE_CONFIG", "");
            if(packageData == null || packageData.trim().length() == 0) {
                ConfigService.getInstance().clearCache();
            }

            IOHelper.clearHtmlCache(activity);

            // Both registration methods catch their own errors, so push setup can never set the
            // catastrophe flag.
            registerAdm();
            registerGcm();

            // The returned flag decides whether the feed loads below, or in onPostExecute, bypass
            // cached copies.
            this.forceRefresh = ConfigHelper.loadPackagedResources(activity, notificationDelegate, showProgress);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if(notificationDelegate != null) {
                    notificationDelegate.notify("Compiling data - please wait...");
                }
                loadFeeds(this.forceRefresh);
            }

            AnalyticsHelper.startSession(activity);

        } catch(Exception ex) {
            // Marks the failure for callers, logs it, shows the localized critical-error notice
            // and reports the exception to BugSense only for ps2 apps.
            this.catastrophe = true;

            if(ex != null) {
                Log.e("SplashAsyncTask", String.valueOf(ex.getMessage()));
            }

            if(notificationDelegate != null) {
                notificationDelegate.notify(ConfigHelper.localize("critical_error_message"));
            }

            if(Session.getInstance().isPs2App()) {
                BugSenseHandler.sendException(ex);
            }
        }

        // Reached after both success and failure, so the task can run again. It returns 0 either
        // way.
        active = false;

        return 0;
    }

    /**
     * Does nothing.
     */
    public void updateDrawable() {
        //ignore
    }

    /**
     * Returns true only if Class.forName resolves the name. Any Throwable, including linkage
     * errors, yields false.
     */
    private boolean doesClassExist(String clazzName) {
        try {
            Class<?> clazz = Class.forName(clazzName);
            if(clazz != null) {
                return true;
            }
        } catch (Throwable t) { }

        return false;
    }
    /**
     * Registers the application with ADM.
     */
    private void registerAdm()
    {
        try{
            // The ADM class is reached through reflection so the code runs on devices and builds
            // where that class is absent.
            if(doesClassExist("com.amazon.device.messaging.ADM")) {

                Class<?> clazz = Class.forName("com.amazon.device.messaging.ADM");
                Constructor<?> ctor = clazz.getConstructor(Context.class);
                Object adm = ctor.newInstance(this.activity);
                Method isSupported = clazz.getMethod("isSupported");
                Method startRegister = clazz.getMethod("startRegister");

                // Registration happens only when the ADM isSupported call returns true and the
                // client id string is non-blank.
                if((Boolean)isSupported.invoke(adm) && "YOUR_ADM_CLIENT_ID" != null && "YOUR_ADM_CLIENT_ID".trim().length() > 0) {
                    String regId = ADMMessageHandler.readRegistrationId();
                    // A null stored id starts a new registration, and a non-blank one is sent to
                    // the server tagged "amazon". A blank but non-null id does neither.
                    if(regId == null) {
                        startRegister.invoke(adm);
                    } else if(regId != null && regId.trim().length() > 0) {
                        ServerUtilities.register(Session.getInstance().getApplicationContext(), "YOUR_ADM_CLIENT_ID", regId, "amazon");
                    }
                }
            }

        } catch (Throwable t) {
            Log.e("ADM", "Unable to register ADM: " + t.getMessage());
        }
    }

    /**
     * Registers the application with GCM, or sends an existing
     * registration ID to the server.
     */
    private void registerGcm() {
        String gcmSenderId = "YOUR_GCM_SENDER_ID";
        // checkDevice and checkManifest throw when the device or manifest cannot use GCM, and the
        // catch below logs that instead of failing startup.
        if(gcmSenderId != null && gcmSenderId.trim().length() > 0) {
            try {
                if(doesClassExist("com.google.android.gcm.GCMRegistrar")) {
                    GCMRegistrar.checkDevice(Session.getInstance().getApplicationContext());
                    GCMRegistrar.checkManifest(Session.getInstance().getApplicationContext());
                    String regId = GCMRegistrar.getRegistrationId(Session.getInstance().getApplicationContext());
                    // A missing or blank registration id starts registration. Otherwise the
                    // existing id is sent to the server tagged "android".
                    if(regId == null || regId.trim().equals("")) {
                        GCMRegistrar.register(Session.getInstance().getApplicationContext(), gcmSenderId);
                    } else {
                        ServerUtilities.register(Session.getInstance().getApplicationContext(), gcmSenderId, regId, "android");                    }
                }
            } catch (Throwable t) {
                Log.e("GCM", "Unable to register GCM: "+t.getMessage());
            }
        }
    }

    /**
     * Deletes the file named after each configured feed id in the external storage directory.
     * Per-file errors and the result of delete are ignored.
     */
    public void cleanupCache() {
        String cacheDir = IOHelper.getExternalStorageDirectory();
        for(SLFeedModel feedInfo : Session.getInstance().getConfig().getFeeds().values()) {
            try {
                File cache = new File(cacheDir, feedInfo.getFeedId());
                if (cache.exists()) {
                    cache.delete();
                }
            } catch (Exception ignore) {
            }
        }
    }
}
