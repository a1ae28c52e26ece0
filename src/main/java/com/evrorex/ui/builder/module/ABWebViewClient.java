/*
 * Drives every web view that shows module content and decides what happens to each link a page
 * opens. interceptUrl sends app-specific, mail, phone, audio, PDF and other links to app handlers,
 * and either lets the web view load the page itself or consumes the link. Before each navigation,
 * shouldOverrideUrlLoading stores the current vertical scroll position in a static map, and
 * onPageFinished scrolls back to it. That map is keyed by the session's current story plus the
 * screen orientation. Because the map is static, every instance shares it until clearOffsets
 * empties it.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.PresetHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.IntentFactory;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.PdfHelper;

import java.util.Locale;
import java.util.Map;

/**
 * The no-argument constructor leaves every field null, so the link and page callbacks need the
 * four-argument constructor.
 */
public class ABWebViewClient extends WebViewClient {

    private BaseActivity baseActivity;
    private Modules modules;
    private String storyTitle;
    /**
     * When true, plain http links are not loaded in place but go through the remaining branches of
     * interceptUrl.
     */
    private Boolean shouldOverrideHttp;


    public ABWebViewClient() {
    }

    public ABWebViewClient(BaseActivity baseActivity, Modules modules, String storyTitle, Boolean shouldOverrideHttp) {
        this.baseActivity = baseActivity;
        this.modules = modules;
        this.storyTitle = storyTitle;
        this.shouldOverrideHttp = shouldOverrideHttp;
    }

    public String getContentTypeFor(String url) {

        String contentType;
        if (url.endsWith("/")) {
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("html");
        } else {
            int hashIndex = url.lastIndexOf('#');
            if (hashIndex < 0)
                hashIndex = url.length();
            int pointIndex = url.lastIndexOf('.') + 1;
            String extension = "";
            if (pointIndex > url.lastIndexOf('/'))
                extension = url.substring(pointIndex, hashIndex);
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return contentType;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Replaces the failed page with a centred message made of the localized text and the error
        // description, using the external directory as the base URL.
        Log.e("onReceivedError", description + ": " + failingUrl);
        String viewData = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=320\"></head><body><style>.center{font-size:25px; text-align:center; color: white; text-shadow: black 0.1em 0.1em 0.2em; position: absolute; width: 320px; height: 50px; top: 50%; left: 50%; margin-left: -160px; margin-top: -25px;}</style><div><div class='center'>" + ConfigHelper.localize("technical_difficulties_message") + ": " + description + "</div></div></body></html>";
        String path = "file://" + IOHelper.getExternalDirectory();
        view.loadDataWithBaseURL(path, viewData, "text/html", "UTF-8", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The scroll offset is saved before any handling, so coming back to this story restores
        // the position the reader left.
        saveOffset(getStoryKey(),view.getScrollY());
        return interceptUrl(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        //strip out query strings off internal resources
        url = (url != null && url.startsWith("file:/") && url.indexOf("?") > -1) ? url.substring(0, url.indexOf("?")) : url;
        super.onLoadResource(view, url);
    }

    /**
     * The parameter is a package name. The method is true when the package manager finds it and
     * false when it throws NameNotFoundException.
     */
    private boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns true when the link was handled here and the web view must not load it. Returns false
     * only for the plain-http and holo in-place cases. Branch order matters: the dictionary prefix
     * and the mp3 check must come before the broader "evrorex:" and http tests that would also
     * match them.
     */
    private boolean interceptUrl(WebView webView, String url) {
        boolean overrideLoading = true;
        //saves a personalized value to the global dictionary
        if (url.startsWith("evrorex://saveValueToGlobalDictionary/")) {
            // Splits the path after the prefix into segments. For example,
            // ".../saveValueToGlobalDictionary/city/Paris" stores "city" with the value "Paris".
            // Any other segment count saves nothing, but the link is still consumed.
            String[] params = url.replace("evrorex://saveValueToGlobalDictionary/", "").split("/");

            if (params.length == 2) {
                PresetHelper.getInstance().addPreset(params[0], params[1]);
            }
        } else if (url.startsWith("evrorex:")) {  //this starts with an evrorex protocol
            JavaScriptInterface.handleEvroRexUrl(url, baseActivity, webView);

        } else if (url.startsWith("mailto:")) {    //this is a link to launch a email client
            MailTo mt = MailTo.parse(url);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mt.getTo()});
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            emailIntent.setType("text/plain");

            // The mail address, body and subject come from the parsed mailto URL, and the user
            // picks the mail app from a chooser.
            baseActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } else if (url.startsWith("tel:")) {    //this is a telephone number
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            baseActivity.startActivity(phoneIntent);
        } else if (url.startsWith("http") && url.toLowerCase().endsWith(".mp3")) { //this is an audio file we need to play
            ABApplication application = (ABApplication) baseActivity.getApplication();
            application.playPauseMedia(url);
        } else if (url.startsWith("http") && !shouldOverrideHttp) {
            //let the web view load plain http itself
            overrideLoading = false;
        } else if (!url.startsWith("ios-log")) {
            if (url.endsWith(".pdf")) {
                if (PdfHelper.getInstance().isViewerSupported()) {
                    new PdfDownloadAsyncTask(baseActivity, url, null).execute();
                } else {    //in case the viewer is not supported, attempt to use google docs viewer
                    // Without a native PDF viewer, the PDF URL is encoded as a query parameter to
                    // an embedded viewer page. The JavaScript bridge is attached again for that
                    // page.
                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url="
                            + ABUrlEncoder.encode(url));
                    webView.addJavascriptInterface(new JavaScriptInterface(baseActivity, webView), "evrorex");
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.invalidate();
                }
            } else if ("file:///android_asset/webkit/".equalsIgnoreCase(url)) {
                //the webkit asset base url is consumed without further action
            } else {
                // In holo mode other links load in the same web view. Otherwise a new web-view
                // screen is started and given the URL, the modules and the story title.
                if (ActionBarBuilder.getInstance().isHolo()) {
                    overrideLoading = false;
                } else {
                    Intent intent = IntentFactory.getWebViewIntent();
                    intent.putExtra("urlInfo", url);
                    intent.putExtra("modulesInfo", modules);
                    intent.putExtra("storyTitleInfo", storyTitle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    baseActivity.startActivity(intent);
                }
            }
        }

        return overrideLoading;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        View v = baseActivity.findViewById(R.id.background);
        if (v != null) {
            ModuleBuilder.drawBackground(v, baseActivity);
        }

        //check to see whether or not the start url is a http call. If it is, treat it as a third party html content web page and set it to fling.
        if (url != null && url.toLowerCase().trim().indexOf("http") == 0) {
            view.setInitialScale(1);
            view.getSettings().setLoadWithOverviewMode(true);
            view.getSettings().setUseWideViewPort(true);
            view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    @TargetApi(11)

    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        // Restores the scroll position on the UI thread and only then makes the view visible, so
        // the page does not appear first at the top.
        baseActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (view != null) {

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Shrinks the view's bottom edge by one pixel on API 11 and above. Any
                            // error from this is ignored.
                            view.setBottom(view.getBottom() - 1);
                        }
                    } catch (Throwable ignore) {}

                    if (Session.getInstance().getCurrentStory() != null) {
                        String key = getStoryKey();
                        // getOffset gives 0 when nothing was saved, so a new story opens at the
                        // top.
                        view.scrollTo(0, getOffset(key));
                    }
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shared by all instances and kept until clearOffsets runs. Keys have the form
     * feedId_storyId_isPortrait.
     */
    private static CompactMap<String, Integer> storyOffset = new CompactMap<String, Integer>();


    /**
     * Builds "feedId_id" from the story's data id, or "feedId_title" when there is no id. For
     * example, feed 7 with id 42 gives "7_42". Without a current story it returns an empty string.
     */
    public static String getStoryKey(){
        FeedStoryModel story = Session.getInstance().getCurrentStory();
        String storyKey = "";
        if(story == null){
            return storyKey;
        }
        Map<String, Object> storyData = story.getData();
        String storyId = "";
        if (storyData.containsKey("id")) {
            storyId += storyData.get("id");
        } else { // just use the title
            storyId = story.getTitle();
        }
        storyKey = story.getFeedId() + "_" + storyId;

        return storyKey;
    }

    public static void saveOffset(String storyKey, int offset){
        // The orientation flag is appended, so portrait and landscape keep separate offsets for
        // the same story, for example "7_42_true" and "7_42_false".
        storyKey = storyKey + "_" + ABApplication.isPortrait();

        if (storyKey != null && storyKey.trim().length() > 0) {
            storyOffset.put(storyKey.trim(), offset);
        }
    }

    /**
     * Builds the same orientation-suffixed key as saveOffset, so reads match the current
     * orientation only.
     */
    public static int getOffset(String storyKey){
        storyKey = storyKey + "_" + ABApplication.isPortrait();

        if(storyOffset.containsKey(storyKey) && storyOffset.get(storyKey) != null){
            return storyOffset.get(storyKey);
        }
        return 0;
    }

    public static void clearOffsets(){
        storyOffset.clear();
    }
}
