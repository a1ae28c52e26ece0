/*
 * Base for background tasks that return a String, typically from an HTTP call, with the same
 * progress handling as BaseAsyncTask but without a completion listener. onPreExecute shows a
 * non-cancellable, indeterminate dialog whenever getStatusMessage is not empty. The no-argument
 * onPostExecute only dismisses it, and subclasses must call it themselves.
 */
package com.evrorex.service.config;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ConfigHelper;

public abstract class BaseHttpAsyncTask extends AsyncTask<Object, Integer, String> {
    private BaseActivity baseActivity;
    private ProgressDialog progressDialog = null;

    public BaseHttpAsyncTask(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {
        // An empty status message means the task runs silently with no dialog.
        boolean empty = ConvertHelper.isEmpty(getStatusMessage());

        try {
            if (!empty) {
                // The dialog is created lazily and reused; its theme depends on whether the action
                // bar is holo.
                if (progressDialog == null) {
                    if (ActionBarBuilder.getInstance().isHolo()) {
                        progressDialog = new ProgressDialog(baseActivity);
                    } else {
                        progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                    }
                    progressDialog.setTitle(ConfigHelper.localize("working_prompt_message"));
                    progressDialog.setMessage(getStatusMessage());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.getWindow().setGravity(Gravity.CENTER);
                    // Cancelling the dialog cancels the task with interruption; with
                    // setCancelable(false) this only happens through a cancel in code.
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

    public void onPostExecute() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable t) {
            }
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
