package com.evrorex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.DataHelper;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;

/**
 * Fetches the module feed in the background, then opens the detail view of the story whose keyName
 * field matches keyValue.
 */
public class StoryLookupAsyncTask extends InlineAsyncTask {

	private Modules module = null;
	private String keyValue = "";
	private String keyName = "";
	private Activity baseActivity = null;
	private ProgressDialog pd = null;

	public StoryLookupAsyncTask(Activity activity, Modules module, String keyName, String keyValue) {
		super();
		baseActivity = activity;
		this.module = module;
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	protected void onPreExecute() {
		try {

			// The dialog is created only once per task and is then reused by any later
			// onPreExecute call.
			if (pd == null) {

				if (ActionBarBuilder.getInstance().isHolo()) {
					pd = new ProgressDialog(baseActivity);
				} else {
					// The custom style is used only when isHolo() is false.
					pd = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
				}

				// Set the title of the loader
				pd.setTitle(ConfigHelper.localize("working_prompt_message"));
				pd.setMessage(ConfigHelper.localize("loading_message"));

				// Cancel
				pd.setCancelable(false);

				// Determinate
				pd.setIndeterminate(true);

				// Center
				pd.getWindow().setGravity(Gravity.CENTER);

			}
			
			// Show the dialog
			pd.show();
		} catch (Throwable t) {
			// it's ok to catch this exception and move on
			// most likely happens when a view re-hydrates
		}
	}

	protected void onPostExecute(Object entry) {

		// doInBackground returns an empty FeedInfo instead of null when the fetch fails, so the
		// only effect of a failure is that no story is found.
		FeedInfo feedInfo = (FeedInfo) entry;

		boolean found = false;

		if (feedInfo != null) {
			// Lookup the presumably new story and show
			int i = 0;
			for (FeedStoryModel m : feedInfo.getStories()) {
				String val = DataHelper.getNestedValue(m.getData(), keyName);

				// Validate that we have the right entity
				if (keyValue.equalsIgnoreCase(val)) {
					// Set the current story
					Session.getInstance().setCurrentStory(i, m);
					found = true;
					break;
				}
				i++;
			}
		}

		if (pd != null) {
			// The dialog is dismissed before navigating, and it is dismissed even when no story
			// matched.
			try {
				// if the dialog is open, close it
				pd.dismiss();

			} catch (Throwable t) {
				// it's ok to catch this exception and move on --- may have
				// been dismissed by activity
			}
		}

		// Show
		if (found) {
			// Navigates only when a match was found; otherwise the task ends silently.
			RequestInfo requestInfo = new RequestInfo(module, SLNavigationLocation.detail);
			RequestProcessor.getInstance().request(baseActivity, requestInfo);
		}
	}

	@Override
	protected Object doInBackground(Void... params) {

		// The feed is read through the module's cache id and time, so a cached copy may be
		// returned instead of a fresh download.
		CacheSettings cache = new CacheSettings(module.getCacheId(), module.getCacheTime());

		FeedInfo fi = new FeedInfo();
		try {
			fi = ConfigService.getInstance().getFeed(baseActivity, module.getFeedUrl(), module.getCacheId(),
					module.getFeedFormat(), cache, false, module.getFeedElementPath(), null);
		} catch (Exception exc) {
			// Just do nothing
		}
		return fi;
	}

}
