/*
 * Background loader for the bookmark list of one BookmarkType. doInBackground reads the saved
 * bookmarks, fetches each configured feed that has a bookmark of this type and keeps the stories
 * BookmarkHelper filters from it, then adds one synthetic story per note bookmark from shared
 * preferences. onPostExecute hands the collected FeedInfo, with the modules, location and parent
 * view kept from the constructor, to BookmarkFeedListBuilder.
 */
package com.evrorex.service.config.transfer;

import android.util.Log;
import android.view.View;

import com.evrorex.service.config.BaseAsyncTask;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.BookmarkType;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.ui.builder.module.BookmarkFeedListBuilder;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.bugsense.trace.BugSenseHandler;

import java.util.List;

public class BookmarkFeedAsyncTask extends BaseAsyncTask {
	
	private String 						statusMessage 		= "";
	private Modules 					modules;
	private BookmarkType 				type 				= BookmarkType.bookmark;
	private View 						parent;
	private SLNavigationLocation 		navLocation;

	public BookmarkFeedAsyncTask(BaseActivity baseActivity, Modules modules, SLNavigationLocation navLocation, BookmarkType type, OnEndProgressCallBackListener callBackListener, View parent) {
		
		super(baseActivity, callBackListener);
		
		this.modules = modules;
		this.statusMessage = ConfigHelper.localize("loading_message");
		this.type = type;
		this.parent = parent;
		this.navLocation = navLocation;
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}

	/**
	 * Never returns null; when an uncaught failure occurs, the result holds whatever stories were
	 * added before it.
	 */
	@Override
	protected FeedInfo doInBackground(Object... params) {
		
		FeedInfo result = new FeedInfo();
		
		try {
			List<Bookmark> bookmarks = BookmarkHelper.getBookmarks(getBaseActivity());
			for (SLFeedModel feed : Session.getInstance().getConfig().getFeeds().values()) {
				
				boolean feedFound = false;
				for (Bookmark bm : bookmarks) {
					// A feed is fetched only if some bookmark names it, ignoring case, and has
					// this task's type; the scan stops at the first such bookmark.
					if (bm.getFeedId().equalsIgnoreCase(feed.getFeedId()) && this.type.equals(bm.getType())) {
						feedFound = true;
						break;
					}
				}
				
				if (feedFound) {
					CacheSettings cacheSettings = new CacheSettings(feed.getFeedId(), feed.getCacheTime());
					// Note bookmarks always fetch with noCache true; the other types pass the
					// feed's cache time through CacheSettings.
					boolean noCache = this.type == BookmarkType.note;
					FeedInfo feedInfo = ConfigService.getInstance().getFeed(getBaseActivity(), 
							feed.getUrl(), 
							feed.getFeedId(),
							feed.getFormat(), 
							cacheSettings, 
							noCache, 
							feed.getElementPath(),
							null);
					
					// A failure while filtering one feed is reported and logged, and the loop goes
					// on, so one bad feed does not drop the others.
					try {
						result.getStories().addAll(BookmarkHelper.filterStories(getBaseActivity(), bookmarks, feed, feedInfo, this.type));
					} catch (Exception ex) {
						try {
							BugSenseHandler.sendException(ex);
						} catch (Throwable thr2) {
							
						}
						Log.e("filterStories", ex.getMessage(), ex);
					}
				}
			}
			
			for (Bookmark bm : bookmarks) {
				// Each note bookmark becomes a story whose title comes from shared preferences
				// under "note_" plus the module cache id and the story identifier.
				if (bm.getType() == this.type && "_notes".equalsIgnoreCase(bm.getFeedId())) {
					FeedStoryModel note = new FeedStoryModel();
					note.setData(new CompactMap<String, Object>());
					String key = "note_" + this.modules.getCacheId() + "_" + bm.getStoryIdentifier();
					String text = IOHelper.getSharedPreferences(key, "");
					// Blank text shows as "(empty)"; longer than 20 characters is cut to 20 plus
					// "...", e.g. a 25-character note becomes 23 characters.
					if (text == null || text.trim().length() == 0) {
						note.getData().put("title", "(empty)");
					} else  {
						if (text.length() > 20) {
							text = text.substring(0, 20) + "...";
						}
						
						note.getData().put("title", text);
					}
					note.getData().put("date", bm.getDate());
					note.getData().put(BookmarkHelper.FEED_ID, bm.getFeedId());
					note.getData().put(BookmarkHelper.CONTENT_TYPE, "notes");
					note.getData().put(BookmarkHelper.TEMPLATE_ID, "" + this.modules.getTemplateId());
					note.getData().put(BookmarkHelper.STORY_ID, bm.getStoryIdentifier());
					result.getStories().add(note);
				}
			}
		} catch (Throwable thr) {
			// The cast fails when thr is an Error; the inner catch swallows that, so the log line
			// still runs.
			try {
				BugSenseHandler.sendException((Exception) thr);
			} catch (Throwable thr2) {
				
			}
			
			Log.e("BookmarkFeedAsyncTask", thr.getMessage());
		}
	
		return result;
	}

	@Override
	protected void onPostExecute(FeedInfo result) {
		
		super.onPostExecute();
		BookmarkFeedListBuilder.getInstance().callBack(getBaseActivity(),
                modules, navLocation, result, parent);
	}

	@Override
	public String getStatusMessage() {
		
		return statusMessage;
	}

}
