/*
 * Builds the detail screen for the bookmarked story held in the Session, choosing a renderer from
 * the detail type in the story's template. build resolves the template, logs an analytics event,
 * then routes to an image flipper, a live web page or template-filled HTML. The web-page and HTML
 * paths either render straight into the activity or, when the action bar is holo, defer the work
 * to a GenericDetailFragment. That fragment's populate first restores the captured story and
 * position into the Session, because the rendering steps read the current story from there.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AnalyticsHelper;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.WebViewHelper;

import java.util.Map;

public class BookmarkFeedDetailBuilder {

    /**
     * Single shared instance, created when the class loads and returned by getInstance.
     */
    private static BookmarkFeedDetailBuilder instance = new BookmarkFeedDetailBuilder();

    protected BookmarkFeedDetailBuilder() {}

    public static BookmarkFeedDetailBuilder getInstance() {
        return instance;
    }

    /**
     * Builds nothing, and logs no analytics, when no template can be resolved or the template has
     * no options. Exceptions from the chosen builder reach the caller.
     */
    public void build(BaseActivity baseActivity, Modules module, SLModuleType slModuleType,
                      SLNavigationLocation navLocation) throws ABSystemException {

        FeedStoryModel story = Session.getInstance().getCurrentStory();
        Map<String, Object> storyData = story.getData();

        // String concatenation turns a missing value into the text "null", so the comparison below
        // never sees a null.
        String contentType = "" + storyData.get(BookmarkHelper.CONTENT_TYPE);

        SLTemplateModel templateModel = BookmarkHelper.getStoryTemplate(story);

        //without a template, or for searches, look the template up by its stored id
        if ((templateModel == null || contentType.equals(SLModuleType.feedsearch.toString())) && storyData.containsKey(BookmarkHelper.TEMPLATE_ID)) {
            // The stored id must be non-null and not blank before it is parsed, for example "12"
            // looks up template 12. A lookup that finds nothing leaves templateModel null, and
            // build then does nothing.
            if (storyData.get(BookmarkHelper.TEMPLATE_ID) != null && ("" + storyData.get(BookmarkHelper.TEMPLATE_ID)).trim().length() > 0) {
                Integer templateId = Integer.parseInt("" + storyData.get(BookmarkHelper.TEMPLATE_ID));

                templateModel = Session.getInstance().getConfig().getTemplates().get(templateId);
            }
        }

        // Both checks guard getOptions().getDetailType() in the switch.
        if (templateModel != null && templateModel.getOptions() != null) {
            AnalyticsHelper.logDetailViewEvent(baseActivity, module, story);
            switch (templateModel.getOptions().getDetailType()) {
                case imageviewer:
                    imageViewerBuilder(baseActivity, module, slModuleType, navLocation);
                    break;
                case webpage:
                    webPageBuilder(baseActivity, module, slModuleType, navLocation);
                    break;
                // Every detail type other than imageviewer and webpage is rendered as HTML.
                default:
                    htmlBuilder(baseActivity, module, slModuleType, navLocation);
                    break;
            }
        }
    }

    private void imageViewerBuilder(BaseActivity baseActivity, Modules module, SLModuleType slModuleType, SLNavigationLocation navLocation) throws ABSystemException {
        FeedInfo feedInfo = Session.getInstance().getFeedInfo();
        // The flipper opens at the Session's current story position within the Session's feed
        // info.
        int startingStoryPos = Session.getInstance().getStoryPosition();

        ImageFlipperBuilder.getInstance().build(baseActivity, module, slModuleType, navLocation, feedInfo, startingStoryPos);
    }

    private void webPageBuilder(BaseActivity baseActivity, Modules module, SLModuleType slModuleType, SLNavigationLocation navLocation) throws ABSystemException {
        // Captured as finals so that populate, which runs later when the fragment is shown, can
        // restore them into the Session.
        final FeedStoryModel story = Session.getInstance().getCurrentStory();
        final int storyPosition = Session.getInstance().getStoryPosition();

        // Without holo the page is built at once into the activity and no progress callback is
        // passed. With holo the build is deferred to the fragment.
        if (!ActionBarBuilder.getInstance().isHolo()) {
            baseActivity.setContentView(R.layout.genericfeed_detail);
            executeWebPageBuilder(baseActivity, module, story, null);
        } else {
            GenericDetailFragment fragment = new GenericDetailFragment() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void populate(Bundle savedInstanceState) throws ABSystemException {
                    Session.getInstance().setCurrentStory(storyPosition, story); //rebind the current story
                    executeWebPageBuilder(((BaseActivity) getActivity()), getModule(), story, new OnEndProgressCallBackListener() {
                        @Override
                        public void onProgressEnd() {
                            // Called from onPageFinished, so the fragment's progress ends only
                            // once the page has loaded.
                            endProgress();
                        }
                    });
                }
            };
            fragment.init(module, navLocation, R.layout.webview);

            ActionBarBuilder.getInstance().addDetailFragment(baseActivity, fragment);
        }

    }

    /**
     * Views are looked up through the activity, not through a fragment view, on both paths.
     */
    private void executeWebPageBuilder(BaseActivity baseActivity, Modules module, final FeedStoryModel story, final OnEndProgressCallBackListener endProgressCallBackListener) throws ABSystemException {
        View v = baseActivity.findViewById(R.id.background);
        if (v != null) {
            ModuleBuilder.drawBackground(v, baseActivity);
        }

        ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());

        WebView webview = (WebView) baseActivity.findViewById(R.id.webview);
        webview.setBackgroundColor(Color.TRANSPARENT);

        //allow javascript from the story's own feed host to communicate with the app.
        SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get("" + story.getData().get(BookmarkHelper.FEED_ID));
        if (feed != null && GenericFeedDetailBuilder.isSameHost(story.getDetailWebUrl(), feed.getUrl())) {
            webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
        }
        // The anonymous client runs the base onPageFinished first, then the callback when one was
        // given. The non-holo path passes null.
        webview.setWebViewClient(new ABWebViewClient(baseActivity, module, module.getTabTitle(), true) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (endProgressCallBackListener != null) {
                    endProgressCallBackListener.onProgressEnd();
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_NO_CACHE, each load of the detail URL skips the cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.loadUrl(story.getDetailWebUrl());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)  // for 3.0 specific items
    private void htmlBuilder(BaseActivity baseActivity, Modules module, SLModuleType slModuleType, SLNavigationLocation navLocation) throws ABSystemException {
        if (!ActionBarBuilder.getInstance().isHolo()) {
            baseActivity.setContentView(R.layout.genericfeed_detail);
            // The decor view is passed as the fragment view, so executeHtmlBuilder searches the
            // whole window for its views.
            executeHtmlBuilder(baseActivity, baseActivity.getWindow().getDecorView(), module, null);
        } else {
            final FeedStoryModel story = Session.getInstance().getCurrentStory();
            final int storyPosition = Session.getInstance().getStoryPosition();
            GenericDetailFragment fragment = new GenericDetailFragment() {

                @Override
                public void populate(Bundle savedInstanceState) throws ABSystemException {
                    try {
                        Session.getInstance().setCurrentStory(storyPosition, story); //rebind the current story
                        // The module is fetched again by the id stored in the fragment's
                        // arguments, not taken from the captured module. Any exception here is
                        // printed and not rethrown.
                        Modules module = Session.getInstance().getModuleById(getArguments().getInt("moduleId"));
                        executeHtmlBuilder(((BaseActivity) getActivity()), getView(), module, new OnEndProgressCallBackListener() {
                            @Override
                            public void onProgressEnd() {
                                endProgress();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            fragment.init(module, navLocation, R.layout.webview);

            Bundle bundle = new Bundle();
            // The "moduleId" key must match the key that populate reads back.
            bundle.putInt("moduleId", module.getModuleId());
            fragment.setArguments(bundle);

            ActionBarBuilder.getInstance().addDetailFragment(baseActivity, fragment);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)  // for 3.0 specific items
    private void executeHtmlBuilder(BaseActivity baseActivity, View fragmentView, final Modules module, final OnEndProgressCallBackListener endProgressCallBackListener) throws ABSystemException {
        View v;
        // A null fragment view falls back to a lookup through the activity.
        if (fragmentView == null) {
            v = baseActivity.findViewById(R.id.background);
        } else {
            v = fragmentView.findViewById(R.id.background);
        }

        if (v != null) {
            ModuleBuilder.drawBackground(v, baseActivity);
        }

        final FeedStoryModel story = Session.getInstance().getCurrentStory();

        // The template here comes only from BookmarkHelper.getStoryTemplate, without the
        // template-id lookup that build uses.
        SLTemplateModel templateModel = BookmarkHelper.getStoryTemplate(story);

        //fill the story from its template
        TemplateBuilder.getInstance().fillStory(story, templateModel);

        // The chrome is built after fillStory, so its title comes from the story as filled from
        // the template.
        ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, story.getTitle());

        WebView view;

        if (fragmentView == null) {
            view = (WebView) baseActivity.findViewById(R.id.webview);
        } else {
            view = (WebView) fragmentView.findViewById(R.id.webview);
        }

        // The cache and the current content are cleared, so the view starts empty while the HTML
        // task runs.
        WebViewHelper.clearCache(view);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.clearView();

        // Rendering runs in HtmlAsyncTask with the Session's current story and position. The
        // callback is passed on, which may be null on the non-holo path.
        new HtmlAsyncTask(baseActivity, module, Session.getInstance().getCurrentStory(),
                Session.getInstance().getStoryPosition(), endProgressCallBackListener).execute();

    }
}
