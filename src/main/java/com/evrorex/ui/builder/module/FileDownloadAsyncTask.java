/*
 * Downloads a file for a URL in the background while showing a horizontal 0–100 progress dialog.
 * If an up-to-date copy already exists, that copy is reused. On completion the dialog is dismissed
 * and the end-of-progress listener is notified, whether or not the download succeeded.
 */
package com.evrorex.ui.builder.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.ShareHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.ProgressListener;

public class FileDownloadAsyncTask extends InlineAsyncTask
{
	private ProgressDialog progressDialog;
	private BaseActivity baseActivity;
	private String url;
	private String extension;
	private OnEndProgressCallBackListener endProgressCallBackListener;

	public FileDownloadAsyncTask(BaseActivity baseActivity, String url, String extension, OnEndProgressCallBackListener endProgressCallBackListener)
	{
		this.baseActivity = baseActivity;
		this.url = url;
		this.extension = extension;
		this.endProgressCallBackListener = endProgressCallBackListener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		try
		{
			// The dialog is created once per task and reused if onPreExecute runs again. Its style
			// depends on Holo mode, and it cannot be cancelled by the user.
			if (progressDialog == null)
			{
				if (ActionBarBuilder.getInstance().isHolo())
				{
					progressDialog = new ProgressDialog(baseActivity);
				}
				else
				{
					progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
				}
				progressDialog.setMessage(ConfigHelper.localize("retrieving_information_message"));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMax(100);
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			}
			// Any error while creating or showing the dialog is swallowed, so the download still
			// proceeds.
			progressDialog.show();
		}
		catch (Throwable e)
		{
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Throwable e)
			{
			}
		}

		if (this.endProgressCallBackListener != null)
		{
			this.endProgressCallBackListener.onProgressEnd();
		}
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		// The listener forwards each reported percentage to the progress bar, whose maximum was
		// set to 100.
		String fileName = downloadFile(baseActivity, url, new ProgressListener()
		{

			@Override
			public void progressUpdate(int percentage)
			{
				progressDialog.setProgress(percentage);
			}
		});

		// The result is the local file path, or null on failure; onPostExecute does not inspect
		// it.
		return fileName;
	}

	public String downloadFile(Context context, String url, ProgressListener listener)
	{
		String path = null;
		try
		{
			// The local path is derived from the URL and extension. The file is saved only when it
			// is missing or not current.
			path = ShareHelper.getDownloadedPath(context, url, extension);
			if (ShareHelper.fileExistsAndCurrent(path) == false)
			{
				path = IOHelper.saveFile(context, url, path, listener);				
			}
			else
			{
				if (listener != null)
				{
					// A cached file counts as complete, so the bar jumps straight to 100.
					listener.progressUpdate(100);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("downloadFile", e.getMessage(), e);
			// Any exception during lookup or saving is logged and turned into a null path.
			path = null;
		}
		return path;
	}

	public ProgressDialog getProgressDialog()
	{
		return progressDialog;
	}
	
	public BaseActivity getBaseActivity()
	{
		return baseActivity;
	}

	public String getUrl()
	{
		return url;
	}

	public OnEndProgressCallBackListener getEndProgressCallBackListener()
	{
		return endProgressCallBackListener;
	}

}
