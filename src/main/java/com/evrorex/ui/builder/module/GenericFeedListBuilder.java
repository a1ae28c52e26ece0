/*
 * Builds a module's feed screen as a list or grid and binds fetched stories to it. build picks a
 * layout from the module's starting view type. With the holo action bar it posts the work to the
 * activity's handler inside a popover or navigation fragment; otherwise it sets the content view
 * at once. executeViewBuilder draws the background and chrome, resolves the feed format and starts
 * a FeedAsyncTask. callBack later fills the genericfeed_GridView or genericfeed_ListView found
 * under the given parent view, so those views must already have been inflated by build. It
 * restores a scroll offset stored under "module_<id>", the same key GenericFeedListListener saves
 * to.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.service.config.FeedAsyncTask;
import com.evrorex.service.config.transfer.AuthActionSettings;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.config.transfer.enums.SLStartingViewType;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.StoryLookupAsyncTask;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.navigation.OnActionSearch;
import com.evrorex.ui.builder.template.SearchBuilder;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.FormDetailFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericDialogFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.websocket.WebSocketClient;
import com.evrorex.websocket.transfer.LanrodexChannel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/**
 * Class that renders models as a list/grid.
 */
public class GenericFeedListBuilder {

    /**
     * Key in the module's generic dictionary whose non-blank string value overrides the module's
     * own feed format.
     */
    private static final String FEED_FORMAT = "feedFormat";
    /**
     * Key in the generic dictionary whose value "true", in any case, turns on local feed search
     * for the module.
     */
    private static final String IS_LOCAL_FEED_SEARCH = "isLocalFeedSearch";
    private static final String KEY_NAME = "keyName";
    private static final String KEY_VALUE = "keyValue";

    /**
     * Shared instance, created when the class loads and returned by getInstance.
     */
    private static GenericFeedListBuilder instance = new GenericFeedListBuilder();

    protected GenericFeedListBuilder() {

    }

    public static GenericFeedListBuilder getInstance() {
        return instance;
    }

    /**
     * In holo mode nothing is built before this method returns: the work runs later on the
     * activity's handler, so ABSystemException from executeViewBuilder is thrown inside the
     * fragment's populate callback and not from here. Otherwise the content view is set and the
     * feed task started synchronously.
     */
    public void build(final BaseActivity baseActivity,
                      final Modules module,
                      final SLModuleType slModuleType,
                      final SLNavigationLocation navLocation,
                      final boolean forceRefresh,
                      final String keyName,
                      final String keyValue) throws ABSystemException {
        if (ActionBarBuilder.getInstance().isHolo()) {
            baseActivity.getHandler().post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    // The dual-pane layout is set only when no navigation fragment exists yet, so
                    // a repeat build reuses the existing pane container instead of replacing the
                    // whole content view.
                    if (ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null) {
                        baseActivity.setContentView(R.layout.dualpane);
                    }

                    // Any starting view type other than grid, including none, gives the list
                    // layout.
                    final int layoutId;
                    if (SLStartingViewType.grid.equals(module.getStartingViewType())) {
                        layoutId = R.layout.genericfeed_grid_navigation;
                    } else {
                        layoutId = R.layout.genericfeed_list_navigation;
                    }

                    // These values travel with the fragment and are read back by the populate
                    // callbacks: forceRefresh by both variants, keyName and keyValue only by the
                    // navigation variant after progress ends.
                    final MultiTypedMap params = new MultiTypedMap();
                    params.add("forceRefresh", forceRefresh);
                    params.add("keyName", keyName);
                    params.add("keyValue", keyValue);
                    if (SLNavigationLocation.popover.equals(navLocation)) {
                        // The popover variant runs executeViewBuilder with the fragment's own
                        // activity, module, location and decor view, so the list views found later
                        // belong to the fragment.
                        final GenericDialogFragment fragment = FragmentFactory.getInstance().createPopoverFragment(
                                module,
                                navLocation,
                                layoutId,
                                params,
                                new FragmentFactory.OnPopulate<GenericDialogFragment>() {
                                    @Override
                                    public void populate(final GenericDialogFragment me, MultiTypedMap params) throws ABSystemException {
                                        executeViewBuilder((BaseActivity) me.getActivity(),
                                                me.getModule(),
                                                me.getNavLocation(),
                                                me.getParamBoolean("forceRefresh"),
                                                new OnEndProgressCallBackListener() {
                                                    @Override
                                                    public void onProgressEnd() {
                                                        me.endProgress();
                                                    }
                                                },
                                                me.getDecorView());
                                    }
                                }
                        );

                        ActionBarBuilder.getInstance().addPopoverFragment(baseActivity, fragment);
                    } else {
                        // After the feed finishes loading, the navigation variant starts a
                        // StoryLookupAsyncTask only when both keyName and keyValue are non-blank
                        // after trimming; for example, a keyName of "  " skips the lookup.
                        final GenericNavigationFragment fragment = FragmentFactory.getInstance().createNavigationFragment(
                                module,
                                navLocation,
                                layoutId,
                                params,
                                new FragmentFactory.OnPopulate<GenericDetailFragment>() {
                                    @Override
                                    public void populate(final GenericDetailFragment me, MultiTypedMap params) throws ABSystemException {
                                        executeViewBuilder((BaseActivity) me.getActivity(),
                                                me.getModule(),
                                                me.getNavLocation(),
                                                me.getParamBoolean("forceRefresh"),
                                                new OnEndProgressCallBackListener() {
                                                    @Override
                                                    public void onProgressEnd() {
                                                        me.endProgress();

                                                        String keyName = me.getParamString("keyName");
                                                        String keyValue = me.getParamString("keyValue");
                                                        if (keyName != null && keyValue != null && keyName.trim().length() > 0 && keyValue.trim().length() > 0) {
                                                            StoryLookupAsyncTask task = new StoryLookupAsyncTask(me.getActivity(), me.getModule(), keyName, keyValue);
                                                            task.execute();
                                                        }
                                                    }
                                                },
                                                me.getDecorView());
                                    }
                                }
                        );

                        // Formviewer modules also get a FormDetailFragment in the detail location,
                        // on the webview layout, built from the session's current story and
                        // position, added beside the list fragment.
                        if (SLModuleType.formviewer.toString().equalsIgnoreCase(module.getModuleType())) {
                            FormDetailFragment detailFragment = new FormDetailFragment();
                            detailFragment.init(module, SLNavigationLocation.detail, R.layout.webview, Session.getInstance().getCurrentStory(), Session.getInstance().getStoryPosition());

                            ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, fragment, detailFragment);
                        } else {
                            ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, fragment);
                        }
                    }
                }
            });
        } else {
            // Without holo the activity's own decor view is the parent, and no progress callback
            // is passed.
            if (SLStartingViewType.grid.equals(module.getStartingViewType())) {
                baseActivity.setContentView(R.layout.genericfeed_grid);
            } else {
                baseActivity.setContentView(R.layout.genericfeed_list);
            }
            executeViewBuilder(baseActivity,
                    module,
                    navLocation,
                    forceRefresh,
                    null,
                    baseActivity.getDecorView());
        }
    }

    /**
     * Steps run in a fixed order: background, chrome, feed format resolution, then the
     * asynchronous fetch. The chrome is always built for the list location, whatever navLocation
     * is passed.
     */
    public static void executeViewBuilder(BaseActivity baseActivity,
                                          Modules module,
                                          SLNavigationLocation navLocation,
                                          boolean forceRefresh,
                                          OnEndProgressCallBackListener endProgressCallBackListener,
                                          View parent
    ) throws ABSystemException {
        // Layouts without a background view skip drawing it.
        View v = baseActivity.findViewById(R.id.background);
        if (v != null) {
            ModuleBuilder.drawBackground(v, baseActivity);
        }
        ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.list, module.getTabTitle());

        // The module's feed format is the default. A dictionary value is first tried upper-cased,
        // then lower-cased, against the enum constant names; for example, "Xyz" tries "XYZ", then
        // "xyz". If neither matches, the default is kept.
        SLFeedFormat feedFormat = module.getFeedFormat();
        if (module.getGenericDictionary().containsKey(FEED_FORMAT) && module.getGenericDictionary().get(FEED_FORMAT) != null && ((String) module.getGenericDictionary().get(FEED_FORMAT)).trim().length() > 0) {
            try {
                feedFormat = SLFeedFormat.valueOf(((String) module.getGenericDictionary().get(FEED_FORMAT)).toUpperCase());
            } catch (Exception exception1) {
                try {
                    feedFormat = SLFeedFormat.valueOf(((String) module.getGenericDictionary().get(FEED_FORMAT)).toLowerCase());
                } catch (Exception exception2) {
                    // Stay the course.
                }
            }
        }
        // The cache id and time come from the module. The progress listener and parent view are
        // handed to the task together with the feed url and the resolved format.
        FeedAsyncTask task = new FeedAsyncTask(baseActivity,
                module,
                navLocation,
                module.getFeedUrl(),
                feedFormat,
                new CacheSettings(module.getCacheId(), module.getCacheTime()),
                forceRefresh,
                endProgressCallBackListener,
                parent);

        // executeOnExecutor exists only from Honeycomb on, so older platforms fall back to
        // execute(); newer ones use the thread-pool executor referenced through HtmlAsyncTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(HtmlAsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }

    /**
     * Does nothing when modules is null. Any Throwable is caught and logged only when it has a
     * message, so a failure leaves the screen as it was and nothing reaches the caller. TargetApi
     * covers invalidateOptionsMenu, which is Honeycomb API.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void callBack(BaseActivity baseActivity,
                         final Modules modules,
                         SLNavigationLocation navLocation,
                         FeedInfo feedInfo,
                         String url,
                         CacheSettings cacheSettings, 
                         View parent) {
        if (modules != null) {
            try {
                // The template is looked up by the module's template id and is used only to build
                // the list header.
                SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId());

                // Local search suppresses the noResultsText toast below and shows the filter
                // prompt once the list is bound.
                boolean isLocalFeedSearch;
                if (modules.getGenericDictionary().containsKey(IS_LOCAL_FEED_SEARCH) && "true".equalsIgnoreCase((String) modules.getGenericDictionary().get(IS_LOCAL_FEED_SEARCH))) {
                    isLocalFeedSearch = true;
                } else {
                    isLocalFeedSearch = false;
                }

                // Lanrodex modules ignore the fetched feed and build one story per channel from the
                // web socket client's channel list.
                if (("" + SLModuleType.lanrodex).equals(modules.getModuleType())) {
                    // The incoming feedInfo is replaced even when there are no channels, so the
                    // list is then bound to an empty feed. Stories follow the key iteration order
                    // of the channel map, and each story's data map is attached before it is
                    // filled.
                    FeedInfo channelFeed = new FeedInfo();
                    if (WebSocketClient.getInstance().getChannelList() != null && WebSocketClient.getInstance().getChannelList().size() > 0) {
                        for (String key : WebSocketClient.getInstance().getChannelList().keySet()) {
                            LanrodexChannel lanrodexChannel = WebSocketClient.getInstance().getChannelList().get(key);
                            FeedStoryModel story = new FeedStoryModel();
                            Map<String, Object> hm = new CompactMap<String, Object>();
                            story.setData(hm);
                            channelFeed.getStories().add(story);
                            hm.put("title", lanrodexChannel.getTitle());
                            hm.put("username", lanrodexChannel.getUserName());
                            hm.put("password", lanrodexChannel.getPassword());
                            hm.put("server", lanrodexChannel.getServer());
                            hm.put("channel", lanrodexChannel.getChannelUrl());
                        }
                    }
                    feedInfo = channelFeed;
                    if (feedInfo.getStories().size() == 0) {
                        NotificationHelper.longToast(ConfigHelper.localize("lanrodex_no_channels_message"));
                    }
                } else if (feedInfo.getStories().size() == 0) {
                    // An empty popover is dismissed rather than left open.
                    if (SLNavigationLocation.popover.equals(navLocation)) {
                        ActionBarBuilder.getInstance().dismissPopoverFragment(baseActivity);
                    }

                    // An empty selectCharacter route in the PS2 app shows a toast. It then routes
                    // to the module named by the "login" auth action's fail action, if one is set
                    // and a module has that route id.
                    if (Session.getInstance().isPs2App() && "selectCharacter".equalsIgnoreCase(modules.getRouteId())) {
                        NotificationHelper.longToast(ConfigHelper.localize("no_characters_found_message"));
                        Settings settings = Session.getInstance().getConfig().getSettings();
                        AuthActionSettings actionSettings = settings.getAuthActionSettings().get("login");
                        if (actionSettings.getFailAction() != null) {
                            Modules module = Session.getInstance().getModuleByRouteId(actionSettings.getFailAction());
                            if (module != null) {
                                RequestProcessor.getInstance().request(baseActivity,
                                        new RequestInfo(module, SLNavigationLocation.unknown)
                                );
                            }
                        }
                    } else if (!isLocalFeedSearch && modules.getGenericDictionary().containsKey("noResultsText")) {
                        String message = (String) modules.getGenericDictionary().get("noResultsText");
                        NotificationHelper.longToast(message);
                    }
                }

                // The grid takes its column count from the module's grid size. The adaptor's
                // boolean is true for the grid and false for the list.
                if (SLStartingViewType.grid.equals(modules.getStartingViewType())) {
                    GridView gridView = (GridView) parent.findViewById(R.id.genericfeed_GridView);
                    gridView.setNumColumns(modules.getGridSize());
                    GenericFeedListAdaptor genericFeedAdaptor = new GenericFeedListAdaptor(baseActivity, modules, feedInfo, true, parent, navLocation);
                    gridView.setAdapter(genericFeedAdaptor);
                } else {
                    // Popovers get no pull-to-refresh. onRefreshComplete clears any refreshing
                    // state left by the pull that led to this rebuild. The refresh listener
                    // receives the url and cache settings, so a later pull can clear this feed's
                    // cache.
                    PullToRefreshListView listView = (PullToRefreshListView) parent.findViewById(R.id.genericfeed_ListView);
                    if (SLNavigationLocation.popover.equals(navLocation)) {
                        listView.setMode(PullToRefreshBase.Mode.NONE);
                    }
                    final PullToRefreshListView mListView = listView;
                    mListView.onRefreshComplete();
                    mListView.setOnRefreshListener(new GenericFeedListRefreshListener(baseActivity, modules, navLocation, url, cacheSettings));
                    // The search layout is looked up on the activity, not on the parent. Header
                    // build errors are swallowed so the list is still bound.
                    LinearLayout searchLayout = (LinearLayout) baseActivity.findViewById(R.id.genericfeed_search);
                    final GenericFeedListAdaptor genericFeedAdaptor = new GenericFeedListAdaptor(baseActivity, modules, feedInfo, false, parent, navLocation);
                    try {
                        TemplateBuilder.getInstance().buildHeader(genericFeedAdaptor, baseActivity, modules, templateModel, searchLayout);
                    } catch (ABSystemException e) {
                    }

                    mListView.setAdapter(genericFeedAdaptor);
                    // The action-bar search is wired only in holo mode, outside popovers and for
                    // genericfeed modules. Each search filters the adaptor with 1 and the search
                    // text, then sets it on the list again. The options menu is then invalidated.
                    if (ActionBarBuilder.getInstance().isHolo() && !SLNavigationLocation.popover.equals(navLocation) && SLModuleType.genericfeed.toString().equalsIgnoreCase(modules.getModuleType())) {
                        GenericNavigationFragment navFragment = (GenericNavigationFragment) ActionBarBuilder.getInstance().getNavigationFragment(baseActivity);
                        navFragment.setOnActionBarSearch(new OnActionSearch() {

                            @Override
                            public void performSearch(String param) {
                                genericFeedAdaptor.filter(1, param);
                                mListView.setAdapter(genericFeedAdaptor);
                            }
                            
                        });

                        baseActivity.invalidateOptionsMenu();
                    } 

                    // refresh to scroll position if offset was defined.
                    final Modules module = Session.getInstance().getCurrentModule();
                    if (module != null) {
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (module != null) {
                                    int offset = ABWebViewClient.getOffset("module_" + module.getModuleId());
                                    if (mListView != null && offset > 0) {
                                        (mListView.getRefreshableView()).setSelection(offset);
                                    }
                                }
                            }

                        }, 100);
                    }
                }

                // The filter prompt is built only after the list and its header exist.
                if (isLocalFeedSearch) {
                    SearchBuilder.getInstance().buildFilterPrompt(baseActivity, modules);
                }
            } catch (Throwable t) {
                if (t != null && t.getMessage() != null) {
                    Log.e("GenericFeedListBuilder", t.getMessage());
                }
            }
        }
    }
}
