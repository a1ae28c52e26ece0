package com.evrorex.ui.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLFormModel;
import com.evrorex.service.config.transfer.SLSurveyModel;
import com.evrorex.service.config.transfer.enums.SLFeedFormat;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.CalendarHelper;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.LogHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.parser.CrudeJsonParser;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.module.ABWebViewClient;
import com.evrorex.ui.builder.module.ActionHandler;
import com.evrorex.ui.builder.module.ModuleBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Interface for handling JavaScript events.
 */
@SuppressWarnings("UnusedDeclaration")

public class JavaScriptInterface {

    /**
     * Read only by pullFromModule, which saves its vertical scroll offset, and passed on to the
     * static popoverModule.
     */
    private WebView webView;
    /**
     * Supplies the UI thread, the application, the package manager and the context for dialogs,
     * intents and navigation requests.
     */
    private BaseActivity baseActivity;


    /**
     * Constructor.
     */
    public JavaScriptInterface(BaseActivity baseActivity, WebView webView) {
        this.baseActivity = baseActivity;
        this.webView = webView;
    }

    /**
     * Rewrites evrorex:// links into javascript calls on the evrorex interface.
     */

    public static String updateHTMLEvents(String html) {
        // Parses the whole page with Jsoup and returns it re-serialized, so the output can differ
        // in formatting from the input even when no link matches.
        Document doc = Jsoup.parse(html);
        Elements hrefs = doc.select("a");

        for (Element href : hrefs) {

            if (href.hasAttr("href")) {
                String link = href.attr("href").trim();
                // Only hrefs that begin with the scheme after trimming are rewritten; all other
                // anchors are left as they are.
                if (link.indexOf("evrorex://") == 0) {
                    String method = link.substring("evrorex://".length());
                    String parameters = "";

                    // Splits at the first slash only, so everything after it, slashes included,
                    // becomes one argument; with no slash the whole rest is the method name and
                    // the argument is empty.
                    int slashPosition = method.indexOf("/");

                    if (slashPosition > 0) {
                        parameters = method.substring(slashPosition + 1);
                        method = method.substring(0, slashPosition).trim();
                    }

                    // Escapes single quotes so the argument stays inside the single-quoted
                    // JavaScript string built below.
                    parameters = parameters.replace("'", "\\'");

                    if (method.length() > 0) {

                        if (method.equalsIgnoreCase("pullFromModule") ||
                                method.equalsIgnoreCase("addCalendarEvent") ||
                                method.equalsIgnoreCase("pushModule") ||
                                method.equalsIgnoreCase("launchSurvey") ||
                                method.equalsIgnoreCase("launchForm") ||
                                method.equalsIgnoreCase("twitterRetweet") ||
                                method.equalsIgnoreCase("twitterReply") ||
                                method.equalsIgnoreCase("twitterFollow") ||
                                method.equalsIgnoreCase("playandroidvideo") ||
                                method.equalsIgnoreCase("popoverModule") ||
                                method.equalsIgnoreCase("createNewModule") ||
                                method.equalsIgnoreCase("launchReviewPrompt") ||
                                method.equalsIgnoreCase("executeUrl") ||
                                method.equalsIgnoreCase("saveValueToGlobalDictionary")) {

                            link = "javascript:evrorex." + method + "('" +
                                    parameters + "')";
                        } else {

                            // Any other method name keeps only its argument, which reaches confirm
                            // and is treated there as a route id or a routeId/key/value triple.
                            link = "javascript:confirm('" + parameters + "')";
                        }

                        href.attr("href", link);
                    }
                }

            }
        }

        // The replace runs over the whole serialized page, so any javascript:confirm( text already
        // present is also redirected to evrorex.confirm.
        return doc.html().replace("javascript:confirm(", "javascript:evrorex.confirm(");

    }

    /**
     * This handles the evrorex:// url logic.
     */
    public static void handleEvroRexUrl(String url, BaseActivity activity, WebView webView) {

        // Strips the scheme, URL-decodes, then splits on every slash; params[0] is the action and
        // the rest are its arguments.
        String fullAction = ABUrlEncoder.decode(url.replace("evrorex://", ""));
        String[] params = fullAction.split("/");
        String action = params[0];

        if (action.equalsIgnoreCase("pushModule")) {
            // With no route segment nothing happens.
            if (params.length != 1) {
                String routeId = params[1];
                Modules module = Session.getInstance().getModuleByRouteId(routeId);
                RequestProcessor.getInstance().request(activity, new RequestInfo(module, SLNavigationLocation.unknown));
            }

        } else if (action.equalsIgnoreCase("addCalendarEvent")) {

            NotificationHelper.shortToast(ConfigHelper.localize("adding_to_calendar_message"));

            // Strip out cruft.
            if (fullAction.indexOf("/") == 0) {
                fullAction = fullAction.substring(1);
            }

            // Removes the action name wherever it occurs, then the leading slash, so
            // addCalendarEvent/Meeting/... leaves Meeting/... for CalendarHelper.
            fullAction = fullAction.replace(action, "");

            if (fullAction.indexOf("/") == 0) {
                fullAction = fullAction.substring(1);
            }

            CalendarHelper.addCalendarEvent(activity, fullAction);
        } else if ("popoverModule".equalsIgnoreCase(action)) {

            // Needs a route id and an element segment; shorter inputs are ignored.
            if (params.length >= 3) {
                String routeId = params[1];
                String element = params[2];

                popoverModule(activity, webView, routeId, element);
            }

        } else if ("saveStoryToGlobalDictionary".equalsIgnoreCase(action)) {

            // evrorex://saveStoryToGlobalDictionary/id/{{_data}}

            if (params.length >= 2) {

                String storyId = params[1];

                // Stores the current story's data map under the given id in the config's generic
                // dictionary, replacing any earlier entry for that id.
                Session.getInstance().getConfig().getSettings().getGenericDictionary().put(storyId,
                        Session.getInstance().getCurrentStory().getData());
            }


        } else if ("createNewModule".equalsIgnoreCase(action)) {

            // Layout is action/moduleType/feedUrl.../subheading/cacheTime/feedFormat/templateId.
            // The feed URL is params[2] joined with params[3] up to params[length-6], and
            // params[length-5] is not read. Example: createNewModule/list/feeds/a/-/Sub/60/json/4
            // gives type list, URL feeds/a, subheading Sub, cache time 60, format json, template
            // 4.
            if (params.length >= 8) {
                String moduletype = params[1];
                StringBuilder feedurl = new StringBuilder(params[2]);
                for (int i = 3; i < params.length - 5; i++) {
                    feedurl.append("/").append(params[i]);
                }
                String subheading = params[params.length - 4];
                String cachetime = params[params.length - 3];
                String feedFormat = params[params.length - 2];
                String templateId = params[params.length - 1];

                createNewModule(activity, webView, moduletype, feedurl.toString(), subheading, cachetime, feedFormat, templateId);
            }

        } else {

            // Every other action goes to ActionHandler with the current module and the original,
            // still-encoded URL.
            ActionHandler.getInstance().handleAction(activity, Session.getInstance().getCurrentModule(), url);
        }
    }

    /**
     * createNewModule, this is called by evrorex.createNewModule.
     *
     * @param params first segment - moduleType, last five segments - subHeading, cacheTime, feedFormat,
     *               templateId and one more value; the segments in between form the feedUrl
     */
    @JavascriptInterface
    public void createNewModule(String params) {
        // Needs more than five segments: arr[0] is the module type, arr[1] through arr[length-6]
        // are re-joined with slashes as the feed URL, and the last five are passed on in order.
        // Example: list/feeds/a/b/c/d/e/f gives URL feeds/a and passes b, c, d, e, f.
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        String[] arr = params.split("/");

        if (arr.length > 5) {

            StringBuilder feedurl = new StringBuilder();

            for (int i = 1; i < arr.length - 5; i++) {

                if (i > 1) {
                    feedurl.append("/");
                }

                feedurl.append(arr[i]);
            }

            ActionHandler.createNewModule(baseActivity, arr[0], feedurl.toString(), arr[arr.length - 5], arr[arr.length - 4],
                    arr[arr.length - 3], arr[arr.length - 2], arr[arr.length - 1]);

        }
        }});
    }

    /**
     * Builds a temporary module with id -1 and cache id tempmodule from the URL arguments,
     * registers it in the config's module list and navigates to it.
     */
    private static void createNewModule(BaseActivity activity, WebView webView, String sModuleType, String feedUrl, String subHeading, String sCacheTime, String sFeedFormat, String sTemplateId) {


        // Fills {{...}} placeholders in the URL from the current module's generic dictionary
        // before it is stored.
        String parsedFeedUrl = TemplateParser.getInstance().parse(feedUrl,
                Session.getInstance().getCurrentModule().getGenericDictionary());

        // 0 is the fallback passed for a cache time or template id given as text.
        int cacheTime = ConvertHelper.stringToInt(sCacheTime, 0);

        // Defaults to JSON; the loop takes the first enum constant whose name matches
        // case-insensitively, so json, Json and JSON select the same format.
        SLFeedFormat feedFormat = SLFeedFormat.JSON;

        for (SLFeedFormat format : EnumUtils.getEnumList(SLFeedFormat.class)) {
            if (format.toString().equalsIgnoreCase(sFeedFormat)) {
                feedFormat = format;
                break;
            }
        }

        int templateId = ConvertHelper.stringToInt(sTemplateId, 0);
        Modules module = new Modules();
        module.setModuleId(-1);
        module.setCacheId("tempmodule");
        module.setModuleType(sModuleType);
        module.setFeedUrl(parsedFeedUrl);
        module.setFeedFormat(feedFormat);
        module.setCacheTime(cacheTime);
        module.setSubHeading(subHeading);
        module.setTemplateId(templateId);

        // Replace any previous temporary module.
        for (Modules mod : Session.getInstance().getConfig().getModules()) {

            // Removes only the first module with the same cache id; the break matters because
            // going on iterating after remove would risk a ConcurrentModificationException.
            if (module.getCacheId().equals(mod.getCacheId())) {
                Session.getInstance().getConfig().getModules().remove(mod);
                break;
            }
        }

        // The new module is appended to the end of the config's module list.
        Session.getInstance().getConfig().getModules().add(module);

        // Create the request info.
        RequestInfo requestInfo = new RequestInfo(module, SLNavigationLocation.unknown);
        RequestProcessor.getInstance().request(activity, requestInfo);

    }

    /**
     * The argument is handled exactly like confirm, as a route id or a routeId/key/value triple.
     */
    @JavascriptInterface
    public void pushModule(String url) {
        confirm(url);
    }


    @JavascriptInterface
    public void pullFromModule(String url) {
        // Splits at the first and last slash, so the key may contain slashes but the value cannot.
        // At least two slashes are needed, since with one the key's start would pass its end, and
        // the route id must resolve to a module. Example: news/id/42 looks in module news for the
        // story whose id field equals 42.
        baseActivity.runOnUiThread(new Runnable() { public void run() {
        // url format == "routeId/key/value"
        ((ABApplication) baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");

        // Stores the current scroll position under the current story key before leaving the page.
        ABWebViewClient.saveOffset(ABWebViewClient.getStoryKey(), webView.getScrollY());

        int firstSlash = url.indexOf("/");
        int lastSlash = url.lastIndexOf("/");

        final String routeId = url.substring(0, firstSlash);
        final String key = url.substring(firstSlash + 1, lastSlash);
        final String val = url.substring(lastSlash + 1);

        final Modules modules = Session.getInstance().getModuleByRouteId(routeId);
        // Built from the module's own cache id and time and reused for the feed fetch below.
        final CacheSettings cacheSettings = new CacheSettings(modules.getCacheId(), modules.getCacheTime());

        new InlineAsyncTask() {

            // Created in onPreExecute and dismissed in onPostExecute.
            private ProgressDialog progressDialog;
            // Index of the found story in the feed; stays 0 unless the feed search below sets it.
            private int storyPos;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                // Initialize
                try {

                    // Builds a spinner dialog with the default style when the action bar is holo
                    // and the app's style otherwise; the user cannot cancel it. Any error here is
                    // swallowed so the lookup still runs.
                    if (progressDialog == null) {

                        // Initialize progress dialog
                        if (ActionBarBuilder.getInstance().isHolo()) {
                            progressDialog = new ProgressDialog(baseActivity);
                        } else {
                            progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
                        }

                        progressDialog.setMessage(ConfigHelper.localize("retrieving_information_message"));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.getWindow().setGravity(Gravity.CENTER);
                    } else {

                        // Display dialog
                        progressDialog.show();
                    }

                } catch (Throwable ignored) {
                }
            }

            @Override
            protected void onPostExecute(Object result) {

                // A null result, from no match or an empty offloaded lookup, skips navigation but
                // still dismisses the dialog.
                if (null != result) {

                    FeedStoryModel foundStory = (FeedStoryModel) result;

                    // Save full story
                    Session.getInstance().setCurrentStory(storyPos, foundStory);

                    // Save offset
                    ABWebViewClient.saveOffset(ABWebViewClient.getStoryKey(), 0);

                    // Navigate to detail
                    RequestInfo requestInfo = new RequestInfo(modules, SLNavigationLocation.detail, storyPos, foundStory);
                    // Opens the detail location with the module, the story's position and the
                    // story itself.
                    RequestProcessor.getInstance().request(baseActivity, requestInfo);
                }

                if (null != progressDialog) {

                    try {

                        // Hide dialog
                        progressDialog.dismiss();

                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            protected Object doInBackground(Void... arg0) {


                FeedInfo feedInfo = new FeedInfo();
                // Feeds are found by the module's cache id; an offloaded feed is searched in the
                // local database by the value alone, without the key, and storyPos stays 0.
                SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(modules.getCacheId());
                FeedStoryModel foundStory = null;

                if (feed != null && feed.isOffloaded()) {
                    Map<String, Object> data = CrudeJsonParser.DatabaseHelper.getInstance().lookup(feed, val);

                    if (data != null) {
                        foundStory = new FeedStoryModel();
                        foundStory.setData(data);
                        StoryParser.addAdditionalFieldsFromTemplate(foundStory,
                                Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId()));
                    }
                } else {
                    try {
                        // If the fetch fails the error is logged and the empty FeedInfo created
                        // above is used instead.
                        feedInfo = ConfigService.getInstance().getFeed(baseActivity, modules.getFeedUrl(),
                                modules.getCacheId(), modules.getFeedFormat(), cacheSettings, false, modules.getFeedElementPath(), feed);
                    } catch (Throwable t) {
                        Log.e(LogHelper.getLog(), t.getMessage());
                    }

                    int pos = 0;
                    // Compares the string form of each story's key field case-insensitively with
                    // the value; a missing field compares as the text null. The loop does not stop
                    // at a match, so the last match wins, and pos counts only non-matching
                    // stories. Example: key id, value 42 and stories with ids 7 and 42 give
                    // storyPos 1.
                    for (FeedStoryModel story : feedInfo.getStories()) {
                        Map<String, Object> data = story.getData();

                        String sVal = "" + data.get(key);

                        if (sVal.equalsIgnoreCase(val)) {
                            foundStory = story;
                            storyPos = pos;
                        } else {
                            pos++;
                        }
                    }

                    // Update full story
                    if (foundStory != null) {
                        StoryParser.addAdditionalFieldsFromTemplate(foundStory,
                                Session.getInstance().getConfig().getTemplates().get(modules.getTemplateId()));
                        try {

                            // Fetches the complete story for the match; if that throws
                            // ABSystemException the partial story from the feed is kept.
                            foundStory = ConfigService.getInstance().getFeedStory(baseActivity, foundStory, storyPos, modules);
                        } catch (ABSystemException ignored) {
                        }

                    }
                }

                return foundStory;

            }
        }.execute();
        }});
    }

    /**
     * Shows a toast, then hands the raw string to CalendarHelper on the UI thread; unlike
     * handleEvroRexUrl no decoding or stripping is done.
     */
    @JavascriptInterface
    public void addCalendarEvent(String calendarString) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        Log.i("calendar", "adding new event");

        NotificationHelper.shortToast(ConfigHelper.localize("adding_to_calendar_message"));
        CalendarHelper.addCalendarEvent(baseActivity, calendarString);
        }});
    }


    /**
     * Input is surveyId/.../successUrl/storyId and needs at least two segments; a missing success
     * URL or story id becomes an empty string. The survey id is lowercased and trimmed for the
     * lookup, only the story id is URL-decoded, and an unknown survey id does nothing.
     */
    @JavascriptInterface
    public void launchSurvey(final String input) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        if (input != null && input.trim().length() > 0) {

            final String[] params = input.split("/");

            if (params.length > 1) {

                final String surveyId = params[0].toLowerCase().trim();
                final String storyId;
                final String successUrl;

                if (params.length > 3) {
                    storyId = ABUrlEncoder.decode(params[3].trim());

                } else {
                    storyId = "";
                }

                if (params.length > 2) {
                    successUrl = params[2].trim();
                } else {
                    successUrl = "";
                }

                if (Session.getInstance().getConfig().getSurveys().containsKey(surveyId)) {
                    final SLSurveyModel survey = Session.getInstance().getConfig().getSurveys().get(surveyId);
                    SurveyHelper.buildSurvey(baseActivity, survey, storyId, successUrl);
                }
            }
        }
        }});
    }


    /**
     * Uses the current module as the form's module.
     */
    @JavascriptInterface
    public void launchForm(String input) {
        launchForm(Session.getInstance().getCurrentModule(), input);
    }


    /**
     * Input is formId/friendlyName/successUrl and needs at least two segments. The form id is
     * lowercased and trimmed for the lookup in the config's forms, the friendly name is
     * URL-decoded, a missing success URL becomes empty, and an unknown form id does nothing.
     */
    @JavascriptInterface
    public void launchForm(final Modules modules, final String input) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        if (input != null && input.trim().length() > 0) {

            final String[] params = input.split("/");

            if (params.length > 1) {

                final String formId = params[0].toLowerCase().trim();
                final String successUrl;

                final String friendlyName;

                if (params.length > 1) {
                    // Put "itemTitle"(what text to use when building this form)
                    friendlyName = ABUrlEncoder.decode(params[1].trim());
                } else {
                    friendlyName = "";
                }

                if (params.length > 2) {
                    successUrl = params[2].trim();
                } else {
                    successUrl = "";
                }

                if (Session.getInstance().getConfig().getForms().containsKey(formId)) {
                    final SLFormModel survey = Session.getInstance().getConfig().getForms().get(formId);
                    SurveyHelper.buildForm(baseActivity, modules, survey, friendlyName, successUrl);
                }
            }
        }
        }});
    }


    @JavascriptInterface
    public void twitterRetweet(final String data) {

        if (data != null && data.trim().length() > 0) {

            final FeedStoryModel story = Session.getInstance().getCurrentStory();
            final String userName = TemplateParser.getInstance().parse("{{user.screen_name}}", story.getData());


            final String text = story.getSearchField1();
            twitterFunction("RT @" + userName + " " + text);
        }
    }


    /**
     * Looks for an installed twitter client.
     *
     * @return a send intent bound to the first known twitter client found, or null if none is installed
     */

    @JavascriptInterface
    public Intent findTwitterClient() {

        // Queries every activity that accepts a plain-text send and pins the intent to the first
        // whose package starts with a listed prefix. The outer loop walks this list, so its order
        // sets the preference, not the order the package manager returns.
        final String[] twitterApps = {
                // package // name - nb installed apps may vary
                "com.twitter.android", // official
                "com.twidroid", // twidroyd
                "com.handmark.tweetcaster", // Tweecaster
                "com.thedeck.android" // TweetDeck
        };
        final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");
        final PackageManager packageManager = baseActivity.getPackageManager();

        final List<ResolveInfo> list = packageManager.queryIntentActivities(
                tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < twitterApps.length; i++) {
            for (ResolveInfo resolveInfo : list) {

                String p = resolveInfo.activityInfo.packageName;
                if (p != null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);

                    return tweetIntent;

                }
            }
        }
        return null;
    }


    /**
     * Opens the URL with a view intent; when no activity can handle it, a long toast is shown
     * instead.
     */
    @JavascriptInterface
    public void intentMarket(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            NotificationHelper.longToast(ConfigHelper.localize("cannot_launch_google_play_message"));
        }
    }


    /**
     * Puts the text into the send intent and starts the client; without a client, a dialog offers
     * to open a market search for twitter, playing the interface sound first.
     */
    @JavascriptInterface
    public void twitterFunction(final String text) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        Intent intentTwitter = findTwitterClient();

        if (intentTwitter != null) {

            intentTwitter.putExtra(Intent.EXTRA_TEXT, text);
            baseActivity.startActivity(intentTwitter);
        } else {
            Log.d("twitter", "Catch exception");
            new AlertDialog.Builder(baseActivity).setTitle("Twitter client").setMessage(ConfigHelper.localize("no_twitter_client_installed_message"))
                    .setNegativeButton(ConfigHelper.localize("button_cancel_message"), null).setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((ABApplication) baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                    intentMarket("market://search?q=twitter");
                }
            }).show();
        }
        }});
    }


    @JavascriptInterface
    public void twitterReply(final String data) {

        if (data != null && data.trim().length() > 0) {

            final FeedStoryModel story = Session.getInstance().getCurrentStory();
            final String userName = TemplateParser.getInstance().parse("{{user.screen_name}}", story.getData());

            final String text = story.getSearchField1();

            twitterFunction("@" + userName + " " + text);
        }
    }


    @JavascriptInterface
    public void twitterFollow(final String data) {

        if (data != null && data.trim().length() > 0) {

            final FeedStoryModel story = Session.getInstance().getCurrentStory();
            final String userName = TemplateParser.getInstance().parse("{{user.screen_name}}", story.getData());

            twitterFunction("follow @" + userName);
        }
    }


    /**
     * Passes the input unchanged to the application's play/pause handling on the UI thread.
     */
    @JavascriptInterface
    public void playMedia(String input) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        // Get application instance.
        ABApplication application = (ABApplication) baseActivity.getApplication();

        application.playPauseMedia(input);
        }});
    }


    @JavascriptInterface
    public void executeUrl(String input) {

        String[] params = input.split("/");
        ArrayList<String> args = new ArrayList<String>();
        int marker = -1;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (i = 0; i < params.length; i++) {
            sb.append(i > 0 ? "/" : "").append(params[i]);

            if (params[i].indexOf("?") != -1) {
                marker = i;
                break;
            }
        }
        args.add(sb.toString());
        if (marker != -1) {
            for (i = marker + 1; i < params.length; i++) {
                args.add(params[i]);
            }
        }

        // args: 0 - url, 1 - message shown before the request,
        // 2 - message on success, 3 - message on error

        try {
            if (args.size() > 1) {
                toast(args.get(1));
            }
            // The request runs on the calling thread; the success message follows only when no
            // ABSystemException is thrown, and other exceptions are not caught here.
            HttpClientHelper.getInstance().getDataAsString(args.get(0));
            if (args.size() > 2) {
                toast(args.get(2));
            }
        } catch (ABSystemException abse) {
            if (args.size() > 3) {
                toast(args.get(3));
            }
            Log.e("executeUrl", abse.getMessage(), abse);
        }
    }


    /**
     * Shows a toast on the UI thread; JavaScript calls arrive on another thread.
     */
    private void toast(final String text) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {
            NotificationHelper.shortToast(text);
        }});
    }


    /**
     * Opens the current module's detail location with the input stored as the videoUri extra.
     */
    @JavascriptInterface
    public void playandroidvideo(final String input) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        RequestInfo requestInfo = new RequestInfo(Session.getInstance().getCurrentModule(), SLNavigationLocation.detail);
        requestInfo.getExtras().put("videoUri", input);
        RequestProcessor.getInstance().request(baseActivity, requestInfo);

        }});
    }


    /**
     * Input is routeId/element and needs both segments; the work is done by the static overload.
     */
    @JavascriptInterface
    public void popoverModule(String input) {
        baseActivity.runOnUiThread(new Runnable() { public void run() {

        String[] params = input.split("/");

        if (params.length > 1) {

            String routeId = params[0];
            String element = params[1];
            popoverModule(baseActivity, webView, routeId, element);
        }
        }});
    }


    /**
     * Handles a url request to popover a module
     */

    public static void popoverModule(BaseActivity activity, WebView webView, String routeId, String element) {

        // An unknown route id does nothing; build failures are logged rather than thrown.
        Modules module = Session.getInstance().getModuleByRouteId(routeId);

        if (module != null) {

            SLModuleType slModuleType = ConvertHelper.getModuleType(module);

            try {

                // Build module
                ModuleBuilder.getInstance().build(activity, slModuleType, SLNavigationLocation.popover, module);

            } catch (ABSystemException abse) {

                Log.e("popoverModule.build", abse.getMessage(), abse);
            }

        }
    }


    /**
     * Opens the market details page for this app's own package name.
     */
    @JavascriptInterface
    public void launchReviewPrompt(final String input) {

        baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + baseActivity.getPackageName())));
    }


    /**
     * Tries the whole input as a route id first; otherwise it must be exactly
     * routeId/keyName/keyValue, such as news/id/42, which opens that module with the key name and
     * value set on the request. Any other shape does nothing, and the input is logged at error
     * level on every call.
     */
    @JavascriptInterface
    public void confirm(final String input) {

        Log.e("confirm", input);

        final Modules module = Session.getInstance().getModuleByRouteId(input);
        if (module != null) {

            baseActivity.runOnUiThread(new Runnable() {

                public void run() {

                    RequestInfo requestInfo = new RequestInfo(module, SLNavigationLocation.unknown);
                    RequestProcessor.getInstance().request(baseActivity, requestInfo);
                }
            });

        } else {
            final String[] parts = input.split("/");

            if (parts.length == 3) {

                final Modules detailModule = Session.getInstance().getModuleByRouteId(parts[0]);

                baseActivity.runOnUiThread(new Runnable() {

                    public void run() {

                        RequestInfo requestInfo = new RequestInfo(detailModule, SLNavigationLocation.unknown);
                        requestInfo.setKeyName(parts[1]);
                        requestInfo.setKeyValue(parts[2]);
                        RequestProcessor.getInstance().request(baseActivity, requestInfo);
                    }
                });
            }
        }
    }
}
