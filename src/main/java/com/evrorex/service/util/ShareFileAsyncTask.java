/*
 * Downloads a file from a url in the background while a horizontal progress dialog shows the
 * percentage, then offers the saved file to other apps through a send chooser. onPreExecute builds
 * and shows the dialog. doInBackground gets a cache path from ShareHelper and downloads only when
 * that file is missing or stale. onProgressUpdate moves the bar, and onPostExecute dismisses the
 * dialog and launches the share. The activity, url, extension and subject are fixed at
 * construction.
 */
package com.evrorex.service.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ProgressListener;

import java.io.File;

public class ShareFileAsyncTask extends AsyncTask<Object, Integer, String>{
	
	private BaseActivity baseActivity = null;
	private String subject = null;
	private String url = null;
	private String extension = null;
	
	private ProgressDialog progressDialog;
	public String getStatusMessage() {
		return ConfigHelper.localize("loading_message");
	}
	
	public ShareFileAsyncTask(BaseActivity baseActivity, String url, String extension, String subject) {
		this.baseActivity = baseActivity;
		this.subject = subject;
		this.url = url;
		this.extension = extension;
	}
	
	@Override
    protected void onPreExecute() {
		super.onPreExecute();
		try {
	        if (this.progressDialog == null) {
				// The Holo look uses the default dialog theme; otherwise the app's
				// ProgressDialogStyle is applied.
				if (ActionBarBuilder.getInstance().isHolo()) {
					this.progressDialog = new ProgressDialog(baseActivity);
				}
				else {
					this.progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
				}
		        this.progressDialog.setMessage(getStatusMessage());
		        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        // Back presses do not dismiss the dialog, so the cancel listener runs only if the
		        // dialog is cancelled in code, and it then cancels this task with interruption.
		        this.progressDialog.setCancelable(false);
		        this.progressDialog.getWindow().setGravity(Gravity.CENTER);
		        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ShareFileAsyncTask.this.cancel(true);
					}
		        });
	        }
        	// These are reset on every run, because a dialog that already exists is reused.
        	this.progressDialog.setMax(100);
			this.progressDialog.setProgress(0);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        this.progressDialog.show();
		}
		catch (Throwable t) {}
    }
	
	@Override
    protected void onPostExecute(String tempFile) {
		super.onPostExecute(tempFile);
		if (this.progressDialog != null) {
			try {
				this.progressDialog.dismiss();
			}
			catch (Throwable e) {
			}
		}
		
        // A null or blank path means no url was given or the download failed, so nothing is
        // shared.
        if (tempFile != null && tempFile.trim().length() > 0) {
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tempFile)));
			
			i.setType("message/rfc822");
			baseActivity.startActivity(Intent.createChooser(i, ConfigHelper.localize("send_using_message")));
			AnalyticsHelper.logShareCompleteEvent(baseActivity, Session.getInstance().getCurrentModule().getTabTitle(),
					Session.getInstance().getCurrentStory().getTitle());
			
        }		
	}

	@Override
	protected String doInBackground(Object... params) {
		String path = null;
		// Percentages reported by IOHelper.saveFile reach the dialog through publishProgress. A
		// file already saved at the computed path within the last hour is reused without
		// downloading.
		if (url != null && url.trim().length() != 0){
			this.publishProgress(0);
			
			path = ShareHelper.getDownloadedPath(baseActivity, url, this.extension);
			
			try {
				if (!ShareHelper.fileExistsAndCurrent(path)) {
					path = IOHelper.saveFile(baseActivity, url, path, new ProgressListener() {
						@Override
						public void progressUpdate(int percentage) {
							ShareFileAsyncTask.this.publishProgress(percentage);
						}
					});
				}
			}
			catch (Exception e) {
				path = null;
			}
			
		}
		return path;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}
}
