/*
 * Merges the stories of several feed modules into one list for a slider group. For each enabled
 * entry, the module is resolved by route id and its feed is fetched through ConfigService. Each
 * story gets module, feed, content type, position and template data, plus the group heading as its
 * category. A failure in one module is logged and skipped. The combined list is then sorted by the
 * group's sorter and cut to its maximum size. onPostExecute runs the base cleanup and then passes
 * the result to FeedSliderBuilder.
 */
package com.evrorex.service.config;

import android.util.Log;
import android.view.View;

import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.feedslider.FeedSliderModule;
import com.evrorex.service.util.feedslider.FeedSliderModuleGroup;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.builder.module.FeedSliderBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;
import java.util.Map;

public class FeedSliderAsyncTask extends BaseAsyncTask {
    /**
     * The default instance is replaced by the constructor argument.
     */
    private FeedSliderModuleGroup group = new FeedSliderModuleGroup();
    private View view;
    private boolean forceRefresh;
    private View parent;
    private Modules module;

    public FeedSliderAsyncTask(BaseActivity baseActivity, FeedSliderModuleGroup group, View view,
                               boolean forceRefresh, Modules module, View parent) {
        // With no listener and an empty status message, BaseAsyncTask shows no progress dialog for
        // this task.
        super(baseActivity, null);
        this.group = group;
        this.view = view;
        this.forceRefresh = forceRefresh;
        this.parent = parent;
        this.module = module;
    }

    @Override
    public String getStatusMessage() {
        return "";
    }

    @Override
    protected FeedInfo doInBackground(Object... arg0) {
        FeedInfo retFeedInfo = new FeedInfo();
        ArrayList<FeedStoryModel> feedStories = new ArrayList<FeedStoryModel>();

        // iterate through modules inside the group
        for (FeedSliderModule fsm : group.getModules()) {
            // Only entries whose isValue flag is true are fetched.
            if (fsm.isValue()) {
                Modules feedModule = Session.getInstance().getModuleByRouteId(fsm.getRouteId());
                // Each module uses its own cache id and lifetime, so the modules are cached
                // independently.
                CacheSettings cacheSettings = new CacheSettings(feedModule.getCacheId(), feedModule.getCacheTime());
                try {
                    // forceRefresh goes straight through as the refresh flag, without checking
                    // whether the feed is offloaded.
                    FeedInfo st = ConfigService.getInstance().getFeed(getBaseActivity(), feedModule.getFeedUrl(),
                            feedModule.getCacheId(), feedModule.getFeedFormat(), cacheSettings, forceRefresh, feedModule
                                    .getFeedElementPath(), null);

                    // add custom data to each story
                    SLFeedModel feed = Session.getInstance().getConfig().getFeeds()
                            .get(feedModule.getCacheId());
                    // The story index is the story's position within its own module's feed and
                    // restarts at 0 for each module. Combined with MODULE_ID, it identifies where
                    // the story came from.
                    int storyIndex = 0;
                    for (FeedStoryModel storyModel : st.getStories()) {
                        Map<String, Object> dictionary = storyModel.getData();
                        dictionary.put(BookmarkHelper.MODULE_ID, "" + feedModule.getModuleId());
                        dictionary.put(BookmarkHelper.FEED_ID, feedModule.getCacheId());
                        if (feed != null) {
                            dictionary.put(BookmarkHelper.CONTENT_TYPE, feed.getContentTypeString());
                        }
                        dictionary.put(BookmarkHelper.STORY_ID, storyIndex + "");
                        dictionary.put(BookmarkHelper.TEMPLATE_ID, feedModule.getTemplateId());
                        storyModel.setCategory(group.getHeading()); // assign heading
                        storyIndex++;
                    }

                    // Stories are added only after tagging finishes, so an exception anywhere in
                    // this module drops all of its stories while the other modules continue.
                    feedStories.addAll(st.getStories());
                } catch (Throwable t) {
                    // swallow the exception - log to console only
                    Log.e("FeedSliderAsyncTask", t.getMessage(), t);
                }
            }
        }

        // sorting and limiting
        if (!ConvertHelper.isEmpty(group.getSorter())) {
            // replace removes every "data." occurrence, so "data.title" becomes "title".
            String sortElement = group.getSorter().replace("data.", ""); // remove the data. syntax from sort element if
                                                                         // needed
            feedStories = StoryParser.sortStories(feedStories, sortElement, group.isSorterAsc());
        }

        // With maxItems 5 and 8 merged stories, only the first 5 after sorting are kept.
        if (feedStories.size() > group.getMaxItems()) {
            retFeedInfo.getStories().addAll(feedStories.subList(0, group.getMaxItems()));
        } else {
            retFeedInfo.getStories().addAll(feedStories);
        }

        return retFeedInfo;
    }

    @Override
    protected void onPostExecute(FeedInfo result) {
        // The base cleanup runs before the slider callback, the reverse of FeedAsyncTask.
        super.onPostExecute();
        FeedSliderBuilder.getInstance().callBack(getBaseActivity(), result, view, module, parent);
    }
}
