/*
 * Base for background tasks that return a FeedInfo, showing an indeterminate progress dialog while
 * they run. onPreExecute shows the dialog only when the subclass's status message is not empty and
 * no end-of-progress listener was given. The no-argument onPostExecute dismisses the dialog and
 * notifies the listener. AsyncTask does not call it by itself, so subclasses must call it from
 * their own result handler.
 */
package com.evrorex.service.config;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ConfigHelper;

public abstract class BaseAsyncTask extends AsyncTask<Object, Integer, FeedInfo> {
    private BaseActivity baseActivity;
    private ProgressDialog progressDialog = null;
    private OnEndProgressCallBackListener endProgressCallBackListener;

    /**
     * Requests a garbage collection before each task starts; any error from that request is
     * ignored.
     */
    public BaseAsyncTask(BaseActivity baseActivity, OnEndProgressCallBackListener endProgressCallBackListener) {
        this.baseActivity = baseActivity;
        this.endProgressCallBackListener = endProgressCallBackListener;
        try {
            Runtime.getRuntime().gc();
        } catch (Throwable t) {
            // swallow this one
        }
    }

    @Override
    protected void onPreExecute() {
        if (!ConvertHelper.isEmpty(getStatusMessage())) {
            OnEndProgressCallBackListener endProgressCallBackListener = this.endProgressCallBackListener;
            try {
                // A non-null listener means the caller reports progress itself, so no dialog is
                // built or shown.
                if (endProgressCallBackListener == null) {
                    // The dialog is built once per task and reused if onPreExecute runs again.
                    if (progressDialog == null) {
                        // A holo action bar uses the default dialog theme; otherwise the app's own
                        // ProgressDialogStyle is applied.
                        if (ActionBarBuilder.getInstance().isHolo()) {
                            progressDialog = new ProgressDialog(baseActivity);
                        } else {
                            progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                        }
                        progressDialog.setTitle(ConfigHelper.localize("working_prompt_message"));
                        progressDialog.setMessage(getStatusMessage());
                        // The user cannot dismiss the dialog with back. The cancel listener
                        // cancels the task, with interruption, only if the dialog is cancelled in
                        // code.
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(true);
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel(true);
                            }
                        });
                    }
                    progressDialog.show();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Dismissal failures, for example after the activity is gone, are ignored so the listener is
     * still notified.
     */
    public void onPostExecute() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
            }
        }
        if (endProgressCallBackListener != null) {
            endProgressCallBackListener.onProgressEnd();
        }
    }

    public abstract String getStatusMessage();

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
