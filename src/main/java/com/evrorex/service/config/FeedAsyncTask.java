/*
 * Loads the stories for one list module in the background and hands them to
 * GenericFeedListBuilder. Form viewer modules take their feed from SurveyHelper and are only
 * sorted. Other modules go through several steps: adjust the cache key for keyword searches, pick
 * the story element path, optionally evict the cached parse, fetch through ConfigService, and
 * parse with the module's template. Both the raw and the parsed FeedInfo are stored in Session,
 * and each story is tagged with the feed's content type and id. onPostExecute shows any error as a
 * toast, invokes the list builder callback, and only then runs the base cleanup.
 */
package com.evrorex.service.config;

import android.util.Log;
import android.view.View;

import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABIOException;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABCache;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.CacheType;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.builder.module.GenericFeedListBuilder;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.SurveyHelper;

import java.util.Map;

public class FeedAsyncTask extends BaseAsyncTask {
    private String statusMessage = "";
    private String url = null;
    private Modules modules;
    private CacheSettings cacheSettings;
    private SLFeedFormat feedFormat;
    private boolean forceRefresh = false;
    private SLNavigationLocation navLocation;
    private View parent;

    // need these for searching large feeds
    public static final String FEED_SEARCH_URL = "feedSearchUrl".intern();
    public static final String FEED_SEARCH_KEYWORD = "feedSearchKeyword".intern();

    public static final String FORCE_LOWERCASE = "forceLowercaseQuery".intern();

    public FeedAsyncTask(BaseActivity baseActivity, Modules modules, SLNavigationLocation navLocation,
                         String url, SLFeedFormat feedFormat, CacheSettings cacheSettings,
                         boolean forceRefresh, OnEndProgressCallBackListener callBackListener,
                         View parent) {
        super(baseActivity, callBackListener);
        this.forceRefresh = forceRefresh;
        this.modules = modules;
        this.url = url;
        this.feedFormat = feedFormat;
        this.cacheSettings = cacheSettings;
        this.navLocation = navLocation;
        // This localized message is the status message that BaseAsyncTask checks before showing
        // its dialog; a non-null callBackListener still suppresses the dialog.
        this.statusMessage =  ConfigHelper.localize("loading_message");
        this.parent = parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected FeedInfo doInBackground(Object... arg0) {
        FeedInfo retVal = null;
        // check to see if this is a form view
        if (SLModuleType.formviewer.toString().equals(modules.getModuleType())) {
            // retrieve form information and layout to the feed page
            retVal = SurveyHelper.getFormFeed();
            // With no sorter on the module, an empty sort element is passed to sortStories.
            String sortElement = "";
            if (modules != null && modules.getFeedSorter() != null) {
                // remove the data. syntax from sort element if needed
                sortElement = modules.getFeedSorter().replace("data.", "");
            }
            retVal = StoryParser.sortStories(retVal, sortElement, modules.isFeedSortAsc());
        } else {
            try {
                CacheSettings alteredCacheSettings = cacheSettings;

                // need to alter the cache options if this is a "search" from a large feed controlled by the user entry
                if (!modules.getGenericDictionary().containsKey(FEED_SEARCH_URL) ||
                        !modules.getGenericDictionary().containsKey(FEED_SEARCH_KEYWORD)) {
                    // do nothing here
                } else {
                    // Each search keyword gets its own cache entry with the same lifetime. For
                    // example, cache id "news" with keyword "rain" becomes "news_rain".
                    alteredCacheSettings = new CacheSettings(cacheSettings.getCacheId() + "_" +
                            modules.getGenericDictionary().get(FEED_SEARCH_KEYWORD), cacheSettings.getCacheTime());
                }

                String feedElement = modules.getFeedElementPath(); // the element hold the main list of all stories
                // A module-specific "elementPath" entry replaces the module's default element path
                // for this fetch only.
                if (modules.getGenericDictionary().containsKey("elementPath")) {
                    // override the normal feed element path
                    feedElement = (String) modules.getGenericDictionary().get("elementPath");
                }

                // The feed is looked up by the original cache id, not the keyword-suffixed one.
                SLFeedModel feedModel = Session.getInstance().getConfig().getFeeds()
                        .get(cacheSettings.getCacheId());

                // refresh the cache only for a known feed that is not offloaded
                boolean isRefreshCache = forceRefresh && feedModel != null && !feedModel.isOffloaded();

                // remove the old object from the cache so it can be recreated
                if (isRefreshCache) {
                    // Drops the cached parse result for this module, so getStories below rebuilds
                    // it from fresh data.
                    ABCache.getInstance().removeCacheEntry(CacheType.STORY, StoryParser.getStoryCacheKey(modules));
                }

                // The download uses the altered cache settings and the refresh flag computed
                // above.
                retVal = ConfigService.getInstance()
                    .getFeed(getBaseActivity(), url, modules.getCacheId(), feedFormat, alteredCacheSettings,
                            isRefreshCache, feedElement, null);

                // need to override the module type so it can show the correct
                // alternative row view in case its different from the main
                // list module row view
                if (modules.getGenericDictionary().containsKey(FEED_SEARCH_URL)) {
                    // Done after the fetch, so the download still used the url field; later
                    // consumers of this module see the search row type and no feed URL.
                    modules.setModuleType(SLModuleType.feedsearch.toString());
                    modules.setFeedUrl(null);
                }

                SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates()
                        .get(modules.getTemplateId());

                // parse the stories and add the information to all stories in a list
                boolean isLocalFeedSearch = modules.getGenericDictionary().containsKey("isLocalFeedSearch") &&
                        "true".equalsIgnoreCase((String) modules.getGenericDictionary().get("isLocalFeedSearch"));
                try {
                    if (isLocalFeedSearch) {
                        // For a local feed search, this filter expression is set on the module
                        // before parsing.
                        modules.setFeedFilter("STORY CONTAINS NOSTORYFOUND");
                    }
                    // The raw feed is stored before parsing. If parsing throws ABSystemException,
                    // the error is logged, retVal stays unparsed, and Session's parsed feed is not
                    // updated.
                    Session.getInstance().setUnfilteredFeedInfo(retVal);
                    retVal = StoryParser.getStories(modules, retVal, templateModel,
                            getBaseActivity());
                    Session.getInstance().setFeedInfo(retVal);
                } catch (ABSystemException abe) {
                    Log.e("onPostExecute", abe.getMessage(), abe);
                }
                if (feedModel != null) {
                    // Tags every story that has a data map with the feed's content type and id.
                    for (FeedStoryModel story : retVal.getStories()) {
                        Map<String, Object> data = story.getData();
                        if (data != null) {
                            data.put(BookmarkHelper.CONTENT_TYPE, feedModel.getContentTypeString());
                            data.put(BookmarkHelper.FEED_ID, feedModel.getFeedId());
                        }
                    }
                }
                // Clearing the message on success keeps onPostExecute from showing a toast.
                retVal.setErrorMessage("");
            } catch (ABIOException e) {
                // could not download the feed
                retVal = new FeedInfo();
                // The localized error message on a blank FeedInfo makes onPostExecute show it as a
                // long toast.
                retVal.setErrorMessage(ConfigHelper.localize("critical_error_message"));
                Log.e("FeedAsyncTask", "Cannot load feed from " + url + " " + e.getMessage(), e);
            } catch (Throwable t) {
                // could not download the feed
                Log.e("FeedAsyncTask", "Cannot load feed from " + url + " " + t.getMessage(), t);
                // put a blank feed
                retVal = new FeedInfo();
            }
        }
        return retVal;
    }

    @Override
    protected void onPostExecute(FeedInfo result) {
        // A toast appears only for a non-blank message; whitespace-only messages are ignored.
        if (result != null && result.getErrorMessage() != null && result.getErrorMessage().trim().length() > 0) {
            NotificationHelper.longToast(result.getErrorMessage());
        }
        // Called even when result is null, passing the original cache settings rather than the
        // search-altered ones.
        GenericFeedListBuilder.getInstance().callBack(getBaseActivity(), modules, navLocation, result, url, cacheSettings, parent);
        // Runs after the callback, so the dialog is dismissed and the listener notified only once
        // the list is built.
        super.onPostExecute();
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }
}
