/*
 * Downloads one named content package on demand behind a horizontal progress dialog, then hands
 * the result to the activity's callBack. For map routes it first builds MappingData from control
 * data and map config, keeping default objects if either lookup throws. It then refreshes the
 * session config and loads the package whose name matches packageName from the cached package
 * config. Listener progress is scaled to 75 percent, and the bar jumps to 100 at the end. The
 * dialog's cancel paths cancel the task and rebuild the map selector from the first execute
 * parameter.
 */
package com.evrorex.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.mapv2.MapConfiguration;
import com.evrorex.mapv2.MappingData;
import com.evrorex.mapv2.control.ControlData;
import com.evrorex.mapv2.hex.MapConfig;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.service.config.transfer.ContentPackage;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.PackageConfig;
import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.builder.module.PS2MapBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.framework.SessionConfigHelper;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ProgressListener;
import com.bugsense.trace.BugSenseHandler;

import java.util.Map;

public class OnDemandConfigAsyncTask extends AsyncTask<Object, Integer, Boolean> {

    private ProgressDialog progressDialog;
    private String packageName;
    private BaseActivity baseActivity;
    private Modules module;
    /**
     * Stays null for routes that are not maps and is passed to callBack as is.
     */
    private MappingData mappingData = null;
    /**
     * Holds the first execute parameter. It is written in the background and read by the cancel
     * handlers on the UI thread.
     */
    private Object data = null;

    public OnDemandConfigAsyncTask(BaseActivity baseActivity, Modules module, String packageName) {
        this.baseActivity = baseActivity;
        this.packageName = packageName;
        this.module = module;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (progressDialog == null) {
                if(ActionBarBuilder.getInstance().isHolo()) {
                    progressDialog = new ProgressDialog(baseActivity);
                } else {
                    progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                }
                progressDialog.setMessage(getStatusMessage());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The back button cannot cancel, so the negative button is the user's way out, and
                // the cancel listener performs the same steps.
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // After cancel(true), AsyncTask skips onPostExecute, so callBack is not
                        // invoked and the map selector is shown instead.
                        cancel(true);

                        dialog.dismiss();
                        try {
                            PS2MapBuilder.getInstance().buildMapSelector(baseActivity, Session.getInstance().getModuleByRouteId("mapstatus"), data);
                        } catch (Exception e) {
                            Log.e("displayMap", "Cannot route back to continent list: " + e.getMessage(), e);
                        }
                    }
                });
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(true);

                        dialog.dismiss();
                        try {
                            PS2MapBuilder.getInstance().buildMapSelector(baseActivity, Session.getInstance().getModuleByRouteId("mapstatus"), data);
                        } catch (Exception e) {
                            Log.e("displayMap", "Cannot route back to continent list: " + e.getMessage(), e);
                        }
                    }
                });
            }
            // The bar is reset to 0 of 100 every time the task starts, even when the dialog
            // already exists.
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        } catch (Throwable ignore) {
            //ignore
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable ignore) {
                // ignore
            }
        }

        // Called whatever doInBackground returned, including false for an empty package name.
        baseActivity.callBack(module.getModuleType(), module, mappingData, null);
    }

    public String getStatusMessage() {
        return ConfigHelper.localize("downloading_message");
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // An empty or blank package name ends the task early, with no progress updates and null
        // mapping data.
        if(packageName == null || packageName.trim().length() == 0) {
            return false;
        }

        data = params[0];

        ProgressListener progressListener = new ProgressListener() {

            @Override
            public void progressUpdate(int percentage) {
                // Leaves room for the final step at 100. For example, a listener value of 40 gives
                // Math.round(30.0) = 30, and 100 gives 75.
                publishProgress((int) Math.round((double) percentage * 0.75));
            }
        };

        publishProgress(0);

        // Mapping data is built only for the three map-related route ids.
        if ("planetstatus".equals(this.module.getRouteId()) || "myplanetstatus".equals(this.module.getRouteId()) || "mapstatus".equals(this.module.getRouteId())) {
            if(params.length > 0) {
                MapConfiguration configuration = MapManager.getInstance().getMapConfiguration(this.module);
                ControlData control = new ControlData();
                MapConfig config = new MapConfig();

                // If either builder call throws, the freshly constructed default object is kept,
                // so MappingData is always created for map routes.
                try {
                    control = PS2MapBuilder.getInstance().getControlData(baseActivity, data, configuration);
                } catch(Throwable ignore) { }

                try {
                    config = PS2MapBuilder.getInstance().getMapConfig(baseActivity, this.module);
                } catch(Throwable ignore) { }
                mappingData = new MappingData(config, control);
            }
        }

        PackageConfig packageConfig = ConfigHelper.getCachedPackageConfig();
        if(packageConfig != null) {
            try {
                SessionConfigHelper.updateConfig(baseActivity, false, null, progressListener);
                // Resets the bar after the config update, so the package load's own scaled
                // progress starts again from 0.
                publishProgress(0);
                ContentPackage tmp;
                // Keying by name means a later package with a duplicate name replaces an earlier
                // one, so at most one package per name is loaded.
                Map<String, ContentPackage> packages = new CompactMap<>();
                for(ContentPackage pack : packageConfig.getPackages()) {
                    tmp = pack;
                    packages.put(tmp.getName(), tmp);
                }

                for(ContentPackage pack : packages.values()) {
                    if(packageName.equals(pack.getName())) {
                        ConfigHelper.loadConfigPackage(baseActivity, packages, pack.getName(), false, progressListener);
                    }
                }
            } catch(Exception ex) {
                if(Session.getInstance().isPs2App()) {
                    BugSenseHandler.sendException(ex);
                }
            }
        }

        publishProgress(100);

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread and sets the bar on its 0 to 100 scale.
        progressDialog.setProgress(progress[0]);
    }
}
