/*
 * Loads the feed behind a map module off the UI thread and hands the result to the MapActivity.
 * Feeds marked offloaded in the session config are read through the database helper; others are
 * fetched through ConfigService, which honours the cache settings and forceRefresh. boothId is
 * passed through unchanged so the activity can act on it once the data arrives.
 */
package com.evrorex.custommap.map;

import com.evrorex.service.config.BaseAsyncTask;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.util.parser.CrudeJsonParser;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.maps.MapActivity;

public class MapAsyncTask extends BaseAsyncTask {
	private MapActivity activity;
	private Modules modules;
	private String url;
	private SLFeedFormat feedFormat;
	private CacheSettings cacheSettings;
	private boolean forceRefresh;
	private String statusMessage = "";
	private String boothId = "";

	public MapAsyncTask(MapActivity activity, Modules modules, String url, SLFeedFormat feedFormat,
			CacheSettings cacheSettings, String boothID, boolean forceRefresh) {
		super(activity, null);
		this.activity = activity;
		this.forceRefresh = forceRefresh;
		this.modules = modules;
		this.url = url;
		this.feedFormat = feedFormat;
		this.cacheSettings = cacheSettings;
		// The loading text is localized once, here, and returned by getStatusMessage.
		this.statusMessage = ConfigHelper.localize("loading_message");
		this.boothId = boothID;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected FeedInfo doInBackground(Object... views) {
		FeedInfo feedInfo;
		try {
			SLFeedModel feedEntry = Session.getInstance().getConfig().getFeeds().get(modules.getCacheId());
			// offloaded feeds are read from the local database instead of being fetched
			if (feedEntry == null || !feedEntry.isOffloaded())
				feedInfo = ConfigService.getInstance().getFeed(getBaseActivity(), url, modules.getCacheId(), feedFormat,
						cacheSettings, forceRefresh, modules.getFeedElementPath(), null);
			else
				feedInfo = CrudeJsonParser.DatabaseHelper.getInstance().filterStories(feedEntry, null, 0);

		}

		catch (Throwable e) {
			// Any failure yields an empty FeedInfo, so onPostExecute passes the callback an empty
			// FeedInfo rather than nothing.
			feedInfo = new FeedInfo();
		}

		return feedInfo;
	}

	@Override
	protected void onPostExecute(FeedInfo feedInfo) {
		super.onPostExecute();
		// The callback runs after the base class's post-execute handling.
		activity.callBack(modules, feedInfo, boothId);
	}

	@Override
	public String getStatusMessage() {
		return this.statusMessage;
	}
}
