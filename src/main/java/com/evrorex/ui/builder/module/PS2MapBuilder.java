/*
 * Builds the map screens: a selector screen that turns each map configuration into a button, and a
 * map screen that sets up a TileMapView and loads its data. Choosing a button stores its position
 * as the map index in the shared MapManager, then requests the ps2map location. build resets the
 * view, may subscribe to server events over the web socket, stores the world name and loads icon
 * bitmaps, then hands off to displayMap. displayMap either asks the user to download a newer
 * artwork package or fetches control data and map config in the background, passing the result to
 * the activity's callBack. The toggle methods flip flags and options on the map view found in the
 * current layout.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.mapv2.MapConfiguration;
import com.evrorex.mapv2.MappingData;
import com.evrorex.mapv2.TileMapView;
import com.evrorex.mapv2.control.ControlData;
import com.evrorex.mapv2.hex.MapConfig;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.OnDemandConfigAsyncTask;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.websocket.WebSocketClient;
import com.samskivert.mustache.encode.LocalizeOperator;

import java.util.ArrayList;
import java.util.Map;

/**
 * PlanetSide 2 MapBuilder
 */
public class PS2MapBuilder {

    /**
     * Created eagerly when the class loads; callers share it through getInstance, and the
     * constructor is protected rather than private.
     */
    private static PS2MapBuilder instance = new PS2MapBuilder();

    protected PS2MapBuilder() {
    }

    public static PS2MapBuilder getInstance() {
        return instance;
    }

    public void buildMapSelector(final BaseActivity baseActivity, final Modules module, Object data) throws ABSystemException {
        // Hide ActionBar in Holo mode
        if (ActionBarBuilder.getInstance().isHolo())
            ActionBarBuilder.getInstance().hide(baseActivity);
        // Start setting the UI
        baseActivity.setContentView(R.layout.ps2map_select);
        // module may be null here, in which case the tab title falls back to an empty string.
        ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module == null ? "" : module.getTabTitle());

        //----- Background Color -----
        View v = baseActivity.findViewById(R.id.background);
        if (v != null)
            ModuleBuilder.drawBackground(v, baseActivity);

        // Get Map Buttons Container
        LinearLayout list = (LinearLayout) baseActivity.findViewById(R.id.map_selector);
        if (list != null) {
            // Get Available Maps and Loop through them
            ArrayList<MapConfiguration> mapConfigurations = MapManager.getInstance().getMapConfigurations(module);
            // One button per configuration, in list order; the click handler receives only the
            // loop position, not the configuration object.
            for (int i = 0; i < mapConfigurations.size(); i++) {
                // Force this to available to the anonymous listener
                final int mapIndex = i;
                // Get button's name
                MapConfiguration configuration = mapConfigurations.get(i);
                // Create Button And Set Text
                final Button button = new Button(baseActivity);
                // Width is a fixed 250 dip converted to pixels for the screen density, and height
                // wraps the text.
                final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ConvertHelper.pixelsFromDip(250, baseActivity),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                button.setGravity(Gravity.CENTER);
                final int padding = ConvertHelper.pixelsFromDip(10, baseActivity);
                button.setPadding(padding, padding, padding, padding);
                button.setLayoutParams(params);
                button.setText(configuration.getName());
                button.setPadding(5, 5, 5, 5);
                // Add Listeners
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select the map and open it
                        MapManager.getInstance().setMapIndex(mapIndex);
                        // The chosen position is stored in the shared MapManager before navigation
                        // to the ps2map location is requested.
                        RequestProcessor.getInstance().request(baseActivity, new RequestInfo(module, SLNavigationLocation.ps2map));
                    }
                });
                // Add button to list
                list.addView(button);
            }
        }
    }

    /**
     * The annotation covers the setLayerType call, which runs only behind the SDK version check
     * below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void build(final BaseActivity baseActivity, final Modules module, final Map<String, Object> data) throws ABSystemException {
        // Hide ActionBar in Holo mode
        if (ActionBarBuilder.getInstance().isHolo())
            ActionBarBuilder.getInstance().hide(baseActivity);
        // If a server id was supplied and the modules route id is "myplanetstatus" then subscribe for Planetside server events
        if (data != null && data.containsKey("server_id") && "myplanetstatus".equalsIgnoreCase(module.getRouteId()))
            WebSocketClient.getInstance().send(" {\"service\":\"event\",\"action\":\"subscribe\", \"worlds\":[\"" + data.get("server_id") + "\"]} ");
        // If a world id was supplied and the modules route id is "mapstatus" then subscribe for Planetside server events
        if (data != null && data.containsKey("world_id") && "mapstatus".equalsIgnoreCase(module.getRouteId()))
            WebSocketClient.getInstance().send(" {\"service\":\"event\",\"action\":\"subscribe\", \"worlds\":[\"" + data.get("world_id") + "\"]} ");
        // If a name was supplied, the use it as the world's name.
        if (data != null && data.containsKey("name")) {
            // The raw name value is passed through LocalizeOperator first; displayMap later reads
            // the stored world name to build the title.
            final String worldName = new LocalizeOperator(null).operate(data.get("name"));
            MapManager.getInstance().setWorldName(worldName);
        }

        // Start setting the UI
        baseActivity.setContentView(R.layout.ps2map);
        // Unlike buildMapSelector, this reads module.getTabTitle() directly, so a module is
        // required here.
        ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());

        //----- Background Color -----
        View v = baseActivity.findViewById(R.id.background);
        if (v != null)
            ModuleBuilder.drawBackground(v, baseActivity);

        //------ Make MapView Invisible -----
        TileMapView map = (TileMapView) baseActivity.findViewById(R.id.map);
        // The map is hidden at this point, and nothing in this method makes it visible again.
        map.setVisibility(View.INVISIBLE);

        //------ Use Software Rendering -----
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Any failure while switching to a software layer is swallowed, so the build
                // carries on with the default layer.
                map.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Throwable t) {
                // Do Nothing
            }
        }

        //------ Assign Module Navigation Info -----
        map.setModule(module);

        //------ Assign A Blank Background -----
        map.setImageDrawable(new BitmapDrawable(baseActivity.getResources(), (Bitmap) null));
        // The empty drawable and blank configuration clear the view first; displayMap then assigns
        // the real configuration.
        map.setConfiguration(new MapConfiguration());

        //------ Initialize Bitmaps To New Map Explicitly -----
        initBitmaps(baseActivity, map);

        try {
            // Anything thrown by displayMap is swallowed, so a failure there leaves the screen
            // built but without map data.
            displayMap(baseActivity, module, data);
        } catch (Throwable t) {
        }
    }

    /**
     * Applies the selected configuration and title, then either prompts for a newer artwork
     * package or starts the background data fetch.
     */
    private void displayMap(final BaseActivity baseActivity, final Modules module, final Object data) {
        // Get Configuration
        final MapConfiguration configuration = MapManager.getInstance().getMapConfiguration(module);

        TileMapView map = (TileMapView) baseActivity.findViewById(R.id.map);
        map.setConfiguration(configuration);

        TextView mapTitle = (TextView) baseActivity.findViewById(R.id.map_title);
        // Show world and map name
        mapTitle.setText(MapManager.getInstance().getWorldName() + " | " + configuration.getName());
        Typeface typeface = ABActivity.getTypeFace();
        if (typeface != null)
            mapTitle.setTypeface(typeface);

        //------- Find Out If We Need To Download On Demand Packages -----
        // Get Package Name's And Check If Need To Download It
        final PackageConfig packageConfig = ConfigHelper.getCachedPackageConfig();

        // Create CompactMap
        final CompactMap<String, ContentPackage> packages = new CompactMap<String, ContentPackage>();

        // Add All Packages
        for (ContentPackage pack : packageConfig.getPackages()) {
            // Packages are keyed by name so the update check can look up the configuration's
            // artwork package.
            packages.put(pack.getName(), pack);
        }

        // Check To See New Packages Exist
        if (ConfigHelper.isPackageUpdateAvailable(baseActivity, packages, configuration.getArtworkPackage())) {
            AlertDialog ad = new AlertDialog.Builder(baseActivity).create();
            // Dismissing with back runs neither button handler, so neither the download nor the
            // return to the selector happens.
            ad.setCancelable(true);
            ad.setMessage(ConfigHelper.localize("download_large_map_message"));
            ad.setButton(AlertDialog.BUTTON_POSITIVE, ConfigHelper.localize("button_download_message"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the download task starts. That task receives
                    // the same data object that build was given.
                    dialog.dismiss();
                    // This is asynch in its own right
                    new OnDemandConfigAsyncTask(baseActivity, module, configuration.getArtworkPackage()).execute(data);
                }
            });
            ad.setButton(AlertDialog.BUTTON_NEGATIVE, ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // Cancelling always returns to the selector for the module whose route id
                        // is "mapstatus", not necessarily the module that opened this map.
                        buildMapSelector(baseActivity, Session.getInstance().getModuleByRouteId("mapstatus"), data);
                    } catch (Exception ex) {
                        // If routing back fails, the error is only logged and the user stays on
                        // the current screen.
                        Log.e("displayMap", "Cannot route back to continent list: " + ex.getMessage(), ex);
                    }
                }
            });
            ad.show();
        } else {
            // Asynchronously Acquire Data Before Loading
            getControlDataAndRoute(baseActivity, data, configuration, module);
        }
    }

    /**
     * Fetches control data and map config off the UI thread, wraps them in one MappingData and
     * delivers it to the activity's callBack. A progress dialog stays on screen while this runs.
     */
    public void getControlDataAndRoute(final BaseActivity baseActivity, final Object data, final MapConfiguration configuration, final Modules module) {
        new InlineAsyncTask() {

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Make Sure That We Show Progress Dialog Visually Centered
                try {
                    // This task instance creates the dialog only once; later calls just show it
                    // again.
                    if (progressDialog == null) {
                        if (ActionBarBuilder.getInstance().isHolo())
                            progressDialog = new ProgressDialog(baseActivity);
                        else
                            progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                        progressDialog.setMessage(ConfigHelper.localize("acquiring_control_data_message"));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Not cancelable, so the user waits until onPostExecute dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                    }
                    // Any failure while building or showing the dialog is ignored, and the fetch
                    // still runs.
                    progressDialog.show();
                } catch (Throwable t) {
                    // Do Nothing
                }
            }

            @Override
            protected Object doInBackground(Void... voids) {
                // Both parts start as empty objects, so if either fetch throws, the other part
                // still reaches the map.
                ControlData control = new ControlData();
                MapConfig config = new MapConfig();
                try {
                    // Get Control Data To Use For Map Data
                    control = getControlData(baseActivity, data, configuration);
                } catch (Throwable t) {
                    Log.e("getControlData", t.getMessage(), t);
                }
                try {
                    // Get Map Config Using Streamed Data And Pass To Builder
                    config = getMapConfig(baseActivity, module);
                } catch (Throwable t) {
                    Log.e("getMapConfig", t.getMessage(), t);
                }
                // Now That We Have Config Information (even if empty) build Map
                return new MappingData(config, control);
            }

            @Override
            protected void onPostExecute(Object o) {
                // Force Hide Progress Dialog
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable t) {
                        // Do Nothing
                    }
                }
                // Check If MappingData exists
                if (o != null) {
                    // doInBackground always returns a new MappingData, so this call runs whenever
                    // the task completes, and the cast always matches.
                    baseActivity.callBack(module.getModuleType(), module, (MappingData) o, null);
                }
            }
        }.execute();
    }

    /**
     * The region control URL template is filled from data, then the response is loaded as
     * ControlData. An ABSystemException leaves the empty default in place.
     */
    public ControlData getControlData(final BaseActivity baseActivity, final Object data, MapConfiguration configuration) {
        // Resolve URL To Use
        String url = TemplateParser.getInstance().parse(configuration.getRegionControlUrl(), data);

        // Stream Data From Service
        ControlData controlData = new ControlData();
        try {
            controlData = IOHelper.loadUrl(url, ControlData.class);
        } catch (ABSystemException ex) {
            Log.e("getControlData", ex.getMessage(), ex);
        }
        // Return Control Data
        return controlData;
    }

    /**
     * The config URL template is filled from the session's generic settings dictionary, then
     * loaded as MapConfig. On any failure the empty MapConfig is returned.
     */
    public MapConfig getMapConfig(final BaseActivity baseActivity, final Modules module) {
        // Get Configuration
        MapConfiguration configuration = MapManager.getInstance().getMapConfiguration(module);

        MapConfig config = new MapConfig();
        try {
            String url = "";
            try {
                // An error anywhere in the session lookup chain or in parsing is caught by the
                // outer handler, not the inner one.
                url = TemplateParser.getInstance().parse(configuration.getConfigUrl(), Session.getInstance().getConfig().getSettings().getGenericDictionary());
                config = IOHelper.loadUrl(url, MapConfig.class);
            } catch (ABSystemException ex) {
                Log.e("getControlData", ex.getMessage(), ex);
            }
        } catch (Exception ex) {
            Log.e("map-init", ex.getMessage(), ex);
        }
        return config;
    }

    /**
     * Loads the resource and facility images into one map keyed by name, then hands it to the view
     * in a single call.
     */
    private void initBitmaps(final BaseActivity baseActivity, final TileMapView map) {
        try {
            // Set All Bitmaps
            CompactMap<String, Bitmap> bitmaps = new CompactMap<String, Bitmap>();
            // Load Resources
            for (int i = 1; i <= 4; i++) {
                // i runs from 1 to 4, giving "resources/1.png" to "resources/4.png", stored as
                // "resource_1" to "resource_4".
                String fileName = "resources/" + i + ".png";
                Bitmap bm = ImageStatic.getInstance().getImage(fileName, baseActivity);
                if (bm != null) {
                    // Scale to half size
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, (bm.getWidth() / 2), (bm.getHeight() / 2), true);
                    // Store Scaled Bitmap
                    bitmaps.put("resource_" + i, scaledBitmap);
                } else {
                    Log.e("Slice", "Cannot find resource: " + fileName);
                }
            }
            // Load Control Images
            for (int faction = 0; faction < 4; faction++) {
                // Load Facility Icons
                for (int facility = 2; facility < 8; facility++) {
                    // Four factions (0–3) and facilities 2–7 give 24 icons. For example, faction 1
                    // and facility 3 load "facilities/1_3.png" under the key "facility_/1_3".
                    Bitmap bm = ImageStatic.getInstance().getImage("facilities/" + faction + "_" + facility + ".png", baseActivity);
                    // Unlike resources, a missing facility image is stored as null without a log
                    // entry.
                    bitmaps.put("facility_/" + faction + "_" + facility, bm);
                }
            }
            // If any image load throws, this is skipped and the map receives no bitmaps at all.
            map.setBitmaps(bitmaps);
        } catch (Exception ex) {
            Log.e("Slice", ex.getMessage(), ex);
        }
    }

    // ----- TOGGLE OPTIONS -----

    public void toggleControl(BaseActivity baseActivity) {
        // Does nothing when the current layout has no map view.
        TileMapView map = (TileMapView) baseActivity.findViewById(R.id.map);
        if (map != null) {
            if (map.isControl())
                map.setControl(false);
            else
                map.setControl(true);
        }
    }

    public void toggleGrid(BaseActivity baseActivity) {
        TileMapView map = (TileMapView) baseActivity.findViewById(R.id.map);
        if (map != null) {
            if (map.isGrid())
                map.setGrid(false);
            else
                map.setGrid(true);
        }
    }

    /**
     * Toggle an option of the map, identified by its integer value.
     */
    public void toggle(BaseActivity baseActivity, int option) {
        TileMapView map = (TileMapView) baseActivity.findViewById(R.id.map);
        if (map != null) {
            // The options list is edited in place and then passed back, so the view sees the
            // change.
            ArrayList<Integer> options = map.getOptions();
            // Boxing matters here: remove(Integer) deletes by value, while remove(int) would
            // delete by index. For example, with options [3, 7], toggling 7 finds it at index 1
            // and removes the value, leaving [3].
            Integer opt = (Integer) option;
            if (options.indexOf(opt) == -1)
                options.add(opt);
            else
                options.remove(opt);
            map.setOptions(options);
        }
    }
}
