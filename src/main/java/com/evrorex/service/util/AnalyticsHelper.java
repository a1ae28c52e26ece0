/*
 * Thin wrapper over FlurryAgent analytics. Sessions are started with the key from the current
 * Session config. Named events carry module and item titles, whose parameter keys come from string
 * resources. Each event is sent from a background InlineAsyncTask, and failures are only logged,
 * so analytics can never break the caller.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsHelper {

	public static final String CALENDAR_ENTRY_SAVED = "Calendar Entry Saved";
	public static final String AD_DISPLAYED = "Ad Displayed";
	public static final String AD_FAILED = "Ad Failed";
	public static final String AD_ACTION_TAKEN = "Ad Action Taken";
	
	static {
	    // A session resumed within 60,000 ms continues instead of starting anew.
	    FlurryAgent.setContinueSessionMillis(60 * 1000); //1 minute session timeout
	}
	
	
    public static void startSession(Context context) {
		try {	
			// Any exception from this config chain is logged instead of thrown; a null key skips
			// the session start.
			String flurryKey = Session.getInstance().getConfig().getSettings().getFlurryKey();
			if (flurryKey != null)
			    FlurryAgent.onStartSession(context, flurryKey);
		} catch (Exception ex) {
			Log.e("Flurry.startSession",ex.getMessage(),ex);
		}
	}
	
	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
	
	/**
	 * Builds the shared parameters for the module and story events.
	 */
	@SuppressWarnings("deprecation")
	private static Map<String, String> getModuleStory(Context context, String moduleTitle, String storyTitle)
	{
		Map<String, String> params = new CompactMap<String, String>();
		// Empty titles are left out, so the map can be empty.
		if (!ConvertHelper.isEmpty(moduleTitle))
			params.put(context.getString(R.string.analytics_module_title), moduleTitle);
		if (!ConvertHelper.isEmpty(storyTitle))
			params.put(context.getString(R.string.analytics_item_title), storyTitle);
		return params;
	}
	
	public static void logImageSaveEventforModule(Context context, String moduleTitle, String storyTitle)
	{
		Map<String, String> params = getModuleStory(context, moduleTitle, storyTitle);
		logEvent(context, context.getString(R.string.analytics_eventid_imagesaved), params);
	}
	
	public static void logShareStartEvent(Context context, String moduleTitle, String storyTitle)
	{
		Map<String, String> params = getModuleStory(context, moduleTitle, storyTitle);
		logEvent(context, context.getString(R.string.analytics_eventid_share_started), params);
	}
	
	public static void logShareCompleteEvent(Context context, String moduleTitle, String storyTitle)
	{
		Map<String, String> params = getModuleStory(context, moduleTitle, storyTitle);
		logEvent(context, context.getString(R.string.analytics_eventid_share_complete), params);
	}
	
	/**
	 * FlurryAgent.onEvent runs on a background task, and onPostExecute does nothing. Errors are
	 * caught both inside the task and while starting it.
	 */
	public static void logEvent(final Context context, final String event, final Map<String, String> params) {
	    try {
	    	new InlineAsyncTask() {
				@Override
				protected void onPostExecute(Object result) { }
				
				@Override
				protected Object doInBackground(Void... arg0) {
					try {
						FlurryAgent.onEvent(event, params);
					} catch (Throwable t) {
						Log.e("logEvent", t.getMessage(), t);
					}
					return null;
				}
			}.execute();
		} catch (Throwable t) {
			Log.e("logEvent", t.getMessage(), t);
		}
	}
	
	/**
	 * Same background pattern as logEvent, recording one page view.
	 */
	public static void pageViewEvent(final BaseActivity baseActivity) {
	    try {
	    	new InlineAsyncTask() {
				@Override
				protected void onPostExecute(Object result) { }
				
				@Override
				protected Object doInBackground(Void... arg0) {
					try {
						FlurryAgent.onPageView();
					} catch (Throwable t) {
						Log.e("logEvent", t.getMessage(), t);
					}
					return null;
				}
			}.execute();
		} catch (Throwable t) {
			Log.e("logEvent", t.getMessage(), t);
		}
	}
	
	/**
	 * The event name is the detail prefix resource followed by the feed title, e.g. feed title
	 * "News" gives the prefix then "News". The item title and tab title are attached only when
	 * they are not blank.
	 */
	public static void logDetailViewEvent(Context context, Modules modules, FeedStoryModel feedStory) {
		
		if (feedStory == null)
			return;
		
		String feedTitle = modules.getFeedTitle();
		// Whitespace-only titles such as "  " also abort, so no event name ends in blank text.
		if (ConvertHelper.isEmpty(feedTitle) || feedTitle.trim().length() <= 0)
			return;
		String event = context.getString(R.string.analytics_eventid_detail_prefix) + feedTitle;
		
		Map<String, String> params = new CompactMap<String, String>();
		
		String storyTitle = feedStory.getTitle();
		if (!ConvertHelper.isEmpty(storyTitle) && storyTitle.trim().length() > 0)
			params.put(context.getString(R.string.analytics_item_title), storyTitle);

		String tabTitle = modules.getTabTitle();
		if (!ConvertHelper.isEmpty(tabTitle) && tabTitle.trim().length() > 0)
			params.put(context.getString(R.string.analytics_module_title), tabTitle);
		
		// Sent through logEvent, so this too is asynchronous.
		AnalyticsHelper.logEvent(context, event, params);		
	}
}
