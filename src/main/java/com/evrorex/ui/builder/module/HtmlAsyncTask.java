/*
 * Builds a story's detail HTML off the main thread and shows it in the activity's WebView.
 * doInBackground makes the story current in Session and returns cached HTML for the story's cache
 * key if there is any. Otherwise it merges in data from an optional detail feed, renders the
 * detail template, and caches both the HTML and the rendered title. onPostExecute passes the HTML
 * to loadWebView, which sets up the WebView and then downloads a PDF, loads an embedded viewer
 * URL, or writes the HTML to a temp file and loads that. Progress is shown by a dialog, unless an
 * end-progress listener was given, in which case that listener is called after the page finishes.
 */
package com.evrorex.ui.builder.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLFeedModel;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLDetailViewType;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.BookmarkHelper;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.LogHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.TemplateBuilder;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.NotificationHelper;
import com.evrorex.ui.helper.PdfHelper;
import com.evrorex.ui.helper.WebViewHelper;
import com.samskivert.mustache.encode.LinkifyOperator;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class HtmlAsyncTask  extends AsyncTask<String, Integer, String> {

    /**
     * Titles keyed by web cache key; the map is static so that a story served from the HTML cache
     * still gets the title rendered on an earlier run in this process, and "" otherwise.
     */
    private static CompactMap<String, String> titleCache = new CompactMap<String, String>();
	private ProgressDialog progressDialog;
	private BaseActivity baseActivity;
	private Modules module;
	private FeedStoryModel savedStory;
	private int savedStoryPosition;
	private OnEndProgressCallBackListener endProgressCallBackListener;
	/**
	 * Set in doInBackground and read by loadWebView on the main thread for the chrome title.
	 */
	private String title = "";

	public HtmlAsyncTask(BaseActivity baseActivity, Modules module, FeedStoryModel story, int storyPosition, OnEndProgressCallBackListener endProgressCallBackListener) {
		this.baseActivity = baseActivity;
		this.module = module;
		this.savedStory = story;
		this.savedStoryPosition = storyPosition;
		this.endProgressCallBackListener = endProgressCallBackListener;
	}
	
	@Override
	protected void onPreExecute() {
		// No dialog is shown when the localized loading message is empty.
		if (ConvertHelper.isEmpty(getStatusMessage())) {
			// ignore, because we don't need to show anything to the user.
			return;
		}
		// When a listener was given, the caller shows its own progress and is told the load has
		// finished through onProgressEnd.
		if (this.endProgressCallBackListener != null) {
			// client is taking care of this
			return;
		}
		// Any failure to create or show the dialog is ignored, and the task still runs.
		try {
			if (this.progressDialog == null) {
				if (ActionBarBuilder.getInstance().isHolo()) {
					progressDialog = new ProgressDialog(baseActivity);
				}
				else {
					progressDialog = new ProgressDialog(baseActivity, R.style.ProgressDialogStyle);
				} 
				progressDialog.setMessage(getStatusMessage());
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		    public void onCancel(DialogInterface arg0) {
	    		    	HtmlAsyncTask.this.cancel(true);
	    		    }	
	    		});
			}		
			progressDialog.show();
		}
		catch (Throwable t) {
			// ignore
		}
	}

	@Override
   protected void onProgressUpdate(Integer... progress) {
   }	
	
    @TargetApi(16)
	@Override
   protected void onPostExecute(String result) {
	    super.onPostExecute(result);
	    loadWebView(result);
   }	

    @SuppressWarnings("deprecation")
	@TargetApi(16)
	private void loadWebView(String result) {

		// A null result is treated as an empty page.
		if (result == null) {
			result = "";
		}
		FeedStoryModel story = Session.getInstance().getCurrentStory();
		
		String url = "";
		// The link may be a plain string or a map holding "value"; a missing link leaves url as
		// "".
		Object linkObj = story.getData().get("link");
		if (linkObj instanceof String) {
			url += linkObj;
		}
		else if (linkObj instanceof Map<?,?>) {
			url = (String)((Map<?,?>)linkObj).get("value");
		}
		if (url == null) {
			url = "";
		}
		// Rewrites the template's placeholder link so that a tap calls playMedia on the evrorex
		// JavaScript interface with the story's link.
		result = result.replace("href=\"javascript:confirm('playMedia')\"", "href=\"javascript:evrorex.playMedia('" + url + "')\"");
		
		final WebView webview = (WebView)baseActivity.findViewById(R.id.webview);
		// Without a WebView, only the dialog is dismissed; the end-progress listener is not called
		// on this path.
		if (webview == null) {
			// nothing to load into
			if (progressDialog != null) {
				try { progressDialog.dismiss(); } catch(Throwable t) {}
			}
			return;
		}
		// The view is cleared and hidden before the new content loads, so old content does not
		// show while the page loads.
		baseActivity.runOnUiThread(new Runnable() { public void run() { 
			webview.setDrawingCacheEnabled(false);
			webview.setVisibility(View.INVISIBLE);
			webview.setTag("populated");
			webview.clearView();
		}});
		
		// HTML longer than 49152 characters triggers a long toast first.
		if (result != null && result.length() > 48*1024) {
	    	NotificationHelper.longToast(ConfigHelper.localize("working_prompt_message"));
		}
		WebSettings webSettings = webview.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);		
		// The file access flags are set only on Jelly Bean and later, and any exception is
		// ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				webSettings.setAllowFileAccess(true);
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}
			catch (Exception e) {
				// no biggie
			}
		}
		
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            	Log.v("ChromeClient", "invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
            	// Returns true after logging to mark the console message as handled.
            	Log.v("ChromeClient", cm.message() + " -- From line " +
                                     cm.lineNumber() + " of " +
                                     cm.sourceId() );
            	return true;
            }
        });

		SLTemplateModel detailTemplate = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
		SLDetailViewType detailType;
		// A module with no template is treated as a webpage detail.
		if (detailTemplate == null) {
			detailType = SLDetailViewType.webpage;
		}
		else {
			detailType = detailTemplate.getOptions().getDetailType();
		}
		// detail Url is a PDF or hosted on docs.google.com
		if (story.getDetailWebUrl() != null && (story.getDetailWebUrl().indexOf("docs.google.com") != -1 || (
				story.getDetailWebUrl().indexOf(".pdf") != -1))) {
			// PDF URLs and URLs on the embedded viewer host get zoom controls.
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setWebViewClient(new WebViewClient() {
			    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onPageFinished(final WebView view, String finalUrl) {
					if (view !=  null) {
						view.destroyDrawingCache();
						view.invalidate();
						try {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								view.setBottom(view.getBottom() - 1);
							}
						}
						catch (Exception e) {
							// ignore
						}
						baseActivity.handler.postDelayed(new Runnable(){
						    public void run() {
						    	if (view !=  null) {
						    		view.setVisibility(View.VISIBLE);
						    	}
						    }
						}, 200);		
					}
			    }
			});
		}
		
		
		// After ABWebViewClient's own page-finished handling, the end-progress listener, if given,
		// is called 500 ms later on the activity's handler.
		WebViewClient client = new ABWebViewClient(baseActivity, module, story.getTitle(), true) { 
			
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onPageFinished(final android.webkit.WebView view, String url) {
				
				super.onPageFinished(view, url);
				
				if(HtmlAsyncTask.this.endProgressCallBackListener!=null) {
					HtmlAsyncTask.this.baseActivity.getHandler().postDelayed(new Runnable(){
							
						    public void run() {
						    	HtmlAsyncTask.this.endProgressCallBackListener.onProgressEnd();
						    }
						}, 500);	
				}

			}	
		};
		webview.setWebViewClient(client);
		
		// The cache is cleared on every load, which matches LOAD_NO_CACHE above.
		WebViewHelper.clearCache(webview);
		// special handling of PDFs
		if (SLDetailViewType.pdf.equals(detailType) && story.getDetailWebUrl() != null && 
				(story.getDetailWebUrl().toLowerCase().endsWith(".pdf") || story.getDetailWebUrl().toLowerCase().contains(".pdf?")) 					
				&& module.getFeedUrl().indexOf("http") == 0) {
			// The PDF path needs the pdf detail type, a URL that ends in .pdf or contains ".pdf?",
			// and a feed URL that starts with http. A supported viewer downloads the file;
			// otherwise the remote viewer loads the encoded URL.
			if (PdfHelper.getInstance().isViewerSupported()) {
				// download it
				new PdfDownloadAsyncTask(baseActivity, story.getDetailWebUrl(), endProgressCallBackListener).execute();		
				
			}
			else {
				webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
				baseActivity.runOnUiThread(new Runnable() { public void run() {
				    webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + ABUrlEncoder.encode(story.getDetailWebUrl()));
				    webview.setBackgroundColor(Color.TRANSPARENT);
				    webview.invalidate();
				}});
			}
		}
		else {
			// All other content is written to temp.htm in the external directory and loaded as a
			// file URL; each load overwrites the same file.
			final String path = IOHelper.getExternalDirectory();
			webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");

			final String finalResult = result;
			IOHelper.writeStorage(path + "temp.htm", finalResult);
			baseActivity.runOnUiThread(new Runnable() { public void run() {
			    webview.loadUrl("file://" + path + "temp.htm", null);
			}});
		}
		
		SLTemplateModel detailTemplate2 = (module.getDetailTemplateId() <= 0) ? 
				null : Session.getInstance().getConfig().getTemplates().get(module.getDetailTemplateId());
		
		try {
			// The chrome is rebuilt with the title found in doInBackground; a failure is only
			// logged.
			ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, title);
		} catch (ABSystemException e) {
			Log.e("HtmlAsyncTask", e.getMessage(), e);
		}
		// The dialog is dismissed once loading has started, not when the page finishes.
		if (progressDialog != null) {
			try { progressDialog.dismiss(); } catch(Throwable t) {}
		}
	}

	public String autoLink(String originalBody) {
		return new LinkifyOperator(originalBody).operate(originalBody);
	}

	public String getStatusMessage() {
		return ConfigHelper.localize("loading_message");		
	}

	@Override
	protected String doInBackground(String... params) {
		FeedStoryModel story = savedStory;	
		// The story must be made current here, because loadWebView later reads it back from
		// Session rather than from savedStory.
		Session.getInstance().setCurrentStory(savedStoryPosition, savedStory);
		
		// determine if this is a bookmark
		SLModuleType moduleType = ConvertHelper.getModuleType(module);
		SLTemplateModel template = null;
		// Bookmarks take their template from the story itself; other modules use the detail
		// template when its id is above 0, and the module template otherwise.
		if (SLModuleType.bookmarks.equals(moduleType)) {
			template = BookmarkHelper.getStoryTemplate(story);
		}
		else {
			template = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());
			if (module.getDetailTemplateId() > 0) {
				template = Session.getInstance().getConfig().getTemplates().get(module.getDetailTemplateId());
			}
		}
		
		String key = WebViewHelper.getWebCacheKey(module, story, savedStoryPosition);
		// The cached title is taken first, in case the HTML cache hit below returns early.
		title = titleCache.containsKey(key) ? titleCache.get(key) : "";		
		
		String result = null;
		try {
			// Non-blank cached HTML is returned at once; read errors are logged and treated as a
			// miss.
			result = IOHelper.readCache(key, 5);
			if (result != null && result.trim().length() > 0) {
				return result;
			}
		}
		catch (Exception e) {
			// ignore this cache miss
			Log.e(LogHelper.getLog(), e.getMessage());
		}
		
		SLFeedModel feed = Session.getInstance().getConfig().getFeeds().get(story.getFeedId());

		
		String errorMessage = "";
		boolean error = false;
		
		// attempt to load detail feed info if available
		if (module.getDetailFeedId() != null && module.getDetailFeedId().trim().length() > 0 && 
			Session.getInstance().getConfig().getFeeds().containsKey(module.getDetailFeedId())) {
			// The detail feed URL is filled in from the story's data and fetched with the module's
			// cache settings.
			feed = Session.getInstance().getConfig().getFeeds().get(module.getDetailFeedId());
			
			String url = TemplateParser.getInstance().parse(feed.getUrl(), story.getData());
			try {
				FeedInfo feedInfo = ConfigService.getInstance().getFeed(baseActivity,
															url, 
															module.getDetailFeedId(), 
															feed.getFormat(), 
															new CacheSettings(module.getCacheId(), module.getCacheTime()), 
															false,
															feed.getElementPath(),null);
				// The detail feed's first story is merged first and the story's own data second,
				// so the story's values win when keys clash.
				if (feedInfo != null && feedInfo.getStories().size() > 0) {
					CompactMap<String, Object> data = new CompactMap<String, Object>();
					data.putAll(feedInfo.getStory(0).getData());
					data.putAll(story.getData());
					story.setData(data);
				}
				else {
					// An empty detail feed produces the error page instead of a render.
					story = null;
					error = true;
					errorMessage = "Unable to load data.";
				}
			} catch (Exception e) {
				error = true;
				errorMessage = e.getMessage();
				Log.e("HtmlAsyncTask", e.getMessage(), e);
			}
		}
		
		String tempHtml = (template == null) ? "" : template.getOptions().getDetailHtml();
		if (tempHtml == null) {
			tempHtml = "";
		}
		// fromHtml(...).toString() decodes entities and drops any real tags, so the template must
		// store its markup as escaped text.
		tempHtml =  android.text.Html.fromHtml(tempHtml).toString();
		if (error) {
			// The error page is neither cached nor given a title, so the next open tries again.
			result = "<style>.center{text-align:center; color: white; text-shadow: black 0.1em 0.1em 0.2em; position: absolute; width: 200px; height: 50px; top: 50%; left: 50%; margin-left: -100px; margin-top: -25px;}</style><div><div class='center'>" + ConfigHelper.localize("technical_difficulties_message") + ": " + errorMessage + "</div></div>";
		}
		else {
			TemplateBuilder.getInstance().fillStory(story, template);
			result = TemplateParser.getInstance().parse(feed, template, tempHtml, story.getData());
			result = JavaScriptInterface.updateHTMLEvents(result);
			// The rendered HTML is cached under the same key that the cache read above uses.
			IOHelper.writeExternalStorage(key, result);
			
			TemplateBuilder.getInstance().fillStory(story, template);	
			// The title is rendered against the localization values, not the story data, and
			// cached under the same key.
			title = TemplateParser.getInstance().parse(null, template, story.getTitle(), Session.getInstance().getLocalization().getValues());
			titleCache.put(key, title);
		}
		return result;
	}

}
