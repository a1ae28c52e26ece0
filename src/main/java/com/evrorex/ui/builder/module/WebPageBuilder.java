/*
 * Shows a module's web content inside an activity's WebView, either laid out directly or through
 * detail fragments on Holo action-bar layouts. The public build methods pick the layout and, on
 * Holo, post fragment creation to the activity handler. Each fragment's populate then calls a
 * private executeWebPageBuilder with a callback that ends its progress display. The page comes
 * from inline HTML, a PDF download, an online PDF viewer, a file under the external directory, or
 * a plain URL. Every path configures the WebView the same way: JavaScript on, plugins on, no
 * cache, and a JavaScriptInterface named evrorex.
 */
package com.evrorex.ui.builder.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyNavigationFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.JavaScriptInterface;
import com.evrorex.ui.helper.PdfHelper;
import com.evrorex.ui.helper.WebViewHelper;

import java.io.File;
import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class WebPageBuilder {
	/**
	 * Created eagerly when the class loads; the protected constructor still allows subclasses, but
	 * getInstance always returns this one object.
	 */
	private static WebPageBuilder instance = new WebPageBuilder();
	protected WebPageBuilder(){
		
	}

	public static WebPageBuilder getInstance() {
		return instance;
	}
		
	/**
	 * Without Holo, the page is laid out and loaded at once, with no progress callback. With Holo,
	 * the dualpane layout is set only when no navigation fragment exists yet. The fragment work is
	 * posted to the handler, so it runs after the current message and after setContentView.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType moduleType, final SLNavigationLocation navigationLocation) throws ABSystemException {
		if (!ActionBarBuilder.getInstance().isHolo()) {
			baseActivity.setContentView(R.layout.webpage);
			executeWebPageBuilder(baseActivity, module, null);
		} else {
			if (ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null){
				baseActivity.setContentView(R.layout.dualpane);
			}
			
			baseActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					GenericDetailWebPageFragment detailFragment = new GenericDetailWebPageFragment();
					detailFragment.init(module, navigationLocation, R.layout.webview);
					// A top-level module gets an EmptyNavigationFragment next to its detail; a
					// child module only has its detail fragment added.
					if (module.getParent() == null) {
						ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, new EmptyNavigationFragment(), detailFragment); 
					} else {
						ActionBarBuilder.getInstance().addDetailFragment(baseActivity, detailFragment);
					}
				}
			});
		}	
	}

	/**
	 * Feed URL prefixes that loadWebView resolves to HTML files under
	 * IOHelper.getExternalDirectory() instead of passing them to loadUrl.
	 */
	private final static String DOC_PATH = "docPath://";
	public final static String CACHE = "cache://";
		
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void executeWebPageBuilder(final BaseActivity baseActivity,
			final Modules module, final OnEndProgressCallBackListener endProgressCallBackListener) throws ABSystemException {

		// The chrome is built before the WebView is looked up, and the tab title is used as the
		// heading.
		ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, module.getTabTitle());
		
		View v = baseActivity.findViewById(R.id.background);
		if (v != null) {
			ModuleBuilder.drawBackground(v, baseActivity);
		}
		
		WebView webview = (WebView)baseActivity.findViewById(R.id.webview);
		webview.setVisibility(View.INVISIBLE);
	    
	     webview.setWebChromeClient(new WebChromeClient() { 
	         public void onProgressChanged(WebView view, int progress) { 	        	 	        	
	         }
	     }); 
	     
	     // Exposes the JavaScriptInterface to page scripts under the global name evrorex.
	     webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
	     
	    if (module.getFeedUrl() == null || module.getFeedUrl().indexOf("docs.google.com")==-1 && module.getFeedUrl().indexOf(".pdf") == -1) {    	
	    	webview.setWebViewClient(new ABWebViewClient(baseActivity, module, module.getTabTitle(), true) {
	             public void onPageFinished(WebView view, String url) {
	            	 super.onPageFinished(view, url);
	            	 	if (endProgressCallBackListener != null) {
	            	 		// The end-of-progress callback runs one second after the page
	            	 		// finishes. In the PDF branch below it runs immediately instead.
	            	 		baseActivity.getHandler().postDelayed(new Runnable() {						
	            	 					@Override
	            	 					public void run() {
	            	 						endProgressCallBackListener.onProgressEnd();						
	            	 					}
	            	 				}, 1000);	            	 		
	            	 	}
	             }
	         });  	     
	    } else {
	    	webview.getSettings().setBuiltInZoomControls(true);
	    	webview.setWebViewClient(new WebViewClient() {			
	    		    	       
	             public void onPageFinished(WebView view, String url) {	            	 	            	 
	            	 	super.onPageFinished(view, url);
	            	 	if (endProgressCallBackListener != null) {
	            	 			endProgressCallBackListener.onProgressEnd();
	            	 	}
	             }
	         });  
	    }
	     
	     webview.getSettings().setJavaScriptEnabled(true);
	     webview.getSettings().setPluginState(PluginState.ON);
	     webview.getSettings().setDatabaseEnabled(false);
	     webview.getSettings().setRenderPriority(RenderPriority.HIGH);
	     // LOAD_NO_CACHE together with clearCache makes each load skip previously cached
	     // responses.
	     webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	     WebViewHelper.clearCache(webview);
	     webview.setFadingEdgeLength(0);
	     
	     // Inline HTML takes priority over any feed URL. Its base URL is the external directory,
	     // so relative links resolve there. Event rewriting runs before template variables are
	     // substituted.
	     if (!ConvertHelper.isEmpty(module.getLocalHtml())) {
	    	 String path = "file://" + IOHelper.getExternalDirectory();
	    	 
	    	 String html = JavaScriptInterface.updateHTMLEvents(module.getLocalHtml());
	    	 html = TemplateParser.getInstance().parse(html, module.getTemplateVariables());
	    	 webview.loadDataWithBaseURL(path, html, "text/html", "UTF-8", null);
	     } else if (module.getFeedUrl() != null && module.getFeedUrl().toLowerCase().endsWith(".pdf") && module.getFeedUrl().indexOf("http") == 0) {
	    	 if (PdfHelper.getInstance().isViewerSupported()) {
	    		 (new PdfDownloadAsyncTask(baseActivity, module.getFeedUrl(), endProgressCallBackListener)).execute();
	    	 } else {
	    		 // With no native PDF viewer, the encoded PDF URL is passed as a query parameter
	    		 // to the Google Docs viewer.
	    		 webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + ABUrlEncoder.encode(module.getFeedUrl()));
	    	 }
	     } else {
	    		// Any other source, including a null feed URL, goes through loadWebView. It sets
	    		// the web view client and settings again, replacing the client chosen above.
	    		WebPageBuilder.getInstance().loadWebView(baseActivity, module, webview, module.getFeedUrl(), endProgressCallBackListener);
	     }
	}
	
	public void loadWebView(final BaseActivity baseActivity,
			final Modules module, final WebView webview, String feedUrl, final OnEndProgressCallBackListener endProgressCallBackListener){
		
		
		webview.addJavascriptInterface(new JavaScriptInterface(baseActivity, webview), "evrorex");
		webview.setWebViewClient(new ABWebViewClient(baseActivity, module, module.getTabTitle(), true) {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (endProgressCallBackListener != null) {
					baseActivity.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							endProgressCallBackListener.onProgressEnd();						
						}
					}, 1000);	            	 		
				}
			}
		}); 
		
		webview.getSettings().setJavaScriptEnabled(true);
	     webview.getSettings().setPluginState(PluginState.ON);
	     webview.getSettings().setDatabaseEnabled(false);
	     webview.getSettings().setRenderPriority(RenderPriority.HIGH);
	     webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	     WebViewHelper.clearCache(webview);
	     webview.setFadingEdgeLength(0);
	     
	     if (feedUrl!=null && feedUrl.startsWith(DOC_PATH)) {
	    	 String path = IOHelper.getExternalDirectory();
	    	 String docPath = feedUrl.substring(DOC_PATH.length());
	    	 File file = new File(path, docPath);
	    	 // A path that resolves outside the external directory, such as one containing "../",
	    	 // returns without loading anything.
	    	 if (!isInsideDirectory(path, file)) {
	    		 return;
	    	 }
    		 String html = IOHelper.readStringFromFile(file);
    		 
    		 html = JavaScriptInterface.updateHTMLEvents(html);

	    	 webview.loadDataWithBaseURL("file://" + path, html, "text/html", "UTF-8", null);		     
	    } else if (feedUrl!=null && feedUrl.startsWith(CACHE)) {
	    	 String path = IOHelper.getExternalDirectory();
	    	 String docPath = feedUrl.substring(CACHE.length());
	    	 
	    	 // strip any query string from the cached file name
	    	 if (docPath != null && docPath.contains("?")) docPath = docPath.substring(0, docPath.indexOf("?"));
	    	 
	    	 File file = new File(path, docPath);
	    	 if (!isInsideDirectory(path, file)) {
	    		 return;
	    	 }
    		 String html = IOHelper.readStringFromFile(file);
    		 
    		 html = JavaScriptInterface.updateHTMLEvents(html);

	    	 webview.loadDataWithBaseURL("file://" + path, html, "text/html", "UTF-8", null);		     
	    } else {	    	
	    	// Anything without a known prefix is handed to the WebView as a URL unchanged.
	    	webview.loadUrl(feedUrl);
	    }
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before they are compared. The separator is
	 * added to the prefix so that a base of /a/b does not match /a/bc/x. Any IOException counts as
	 * outside, so the caller loads nothing.
	 */
	private static boolean isInsideDirectory(String base, File file) {
		try {
			String basePath = new File(base, "").getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Story overload: always adds the detail fragment, never a navigation fragment. The fragment
	 * receives the URL and title before init, and populate reads them later.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType moduleType,
			final SLNavigationLocation navigationLocation, final String url, final String storyTitle) {			
		baseActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				GenericWebPageDetailFragment detailFragment = new GenericWebPageDetailFragment();
				detailFragment.setStoryTitle(storyTitle);
				detailFragment.setUrl(url);
				detailFragment.init(module, navigationLocation, R.layout.webview);
				ActionBarBuilder.getInstance().addDetailFragment(baseActivity, detailFragment);
			}
		});
	}
	
	/**
	 * URL-based variant used by GenericWebPageDetailFragment. The chrome gets an empty title, and
	 * a chrome build exception is caught so that the page still loads.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private static void executeWebPageBuilder(final BaseActivity baseActivity, Modules module, String url, 
			String storyTitle, final OnEndProgressCallBackListener endProgressCallBackListener) {		
		try {
			ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.detail, "");
		} catch (ABSystemException e1) {	
		}
		
		WebView webview = (WebView)baseActivity.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(PluginState.ON);
		webview.getSettings().setRenderPriority(RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Replaces the WebView's default user agent with a fixed string for every load on this
		// path.
		webview.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/20 Safari/537.31");
		
		WebViewHelper.clearCache(webview);
		
		webview.setWebChromeClient(new WebChromeClient() {   
			public void onProgressChanged(WebView view, int progress) {
			}

		});
		
		// Both branches here delay the end-of-progress callback by one second. Only the PDF and
		// Docs branch enables zoom controls.
		if (url.indexOf("docs.google.com")==-1 && url.indexOf(".pdf") == -1) {			
			webview.setWebViewClient(new ABWebViewClient(baseActivity, module, storyTitle, false) {
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					if (endProgressCallBackListener != null) {
						baseActivity.getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								endProgressCallBackListener.onProgressEnd();
							}
						}, 1000);
					}
				}					
			});			
		} else {
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setWebViewClient(new WebViewClient() {				

				public void onPageFinished(WebView view, String url) {					
					super.onPageFinished(view, url);

					if (endProgressCallBackListener != null) {
						baseActivity.getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								endProgressCallBackListener.onProgressEnd();
							}
						}, 1000);
					}
				}
			});
		}

		if (url.indexOf(".pdf") != -1 && url.indexOf("http") == 0) {
			if (PdfHelper.getInstance().isViewerSupported()) {
				new PdfDownloadAsyncTask(baseActivity, url, endProgressCallBackListener).execute();
			} else {
				webview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + ABUrlEncoder.encode(url));
			}
		} else {
			webview.loadUrl(url);
		}
	}
	
	/**
	 * Detail fragment for a whole module. Being nested, it can call the private static
	 * executeWebPageBuilder.
	 */
	public static class GenericDetailWebPageFragment extends GenericDetailFragment {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressLint("NewApi")
		@Override
		public void populate(Bundle savedInstanceState) throws ABSystemException {		
			// Full screen is decided only when a viewer exists and the feed URL is non-null; it
			// applies to absolute http PDF links.
			if (PdfHelper.getInstance().isViewerSupported() && this.getModule().getFeedUrl() != null) {
				this.setFullScreen(this.getModule().getFeedUrl().toLowerCase().endsWith(".pdf") && this.getModule().getFeedUrl().indexOf("http") == 0);
			}
			// The callback ties the WebView's page-finished events back to this fragment's
			// endProgress.
			WebPageBuilder.executeWebPageBuilder((BaseActivity)this.getActivity(), this.getModule(), new OnEndProgressCallBackListener(){						
				@Override
				public void onProgressEnd() {
					GenericDetailWebPageFragment.this.endProgress();
				}
			});	
		}					
	}
	
	/**
	 * Detail fragment for a single URL and story title, both set by the story build overload.
	 */
	public static class GenericWebPageDetailFragment extends GenericDetailFragment {

		/**
		 * Both fields start as empty strings, so populate can call getUrl().toLowerCase() when the
		 * setters were never called.
		 */
		private String storyTitle = "";
		private String url = "";

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressLint("NewApi")
		@Override
		public void populate(Bundle savedInstanceState) throws ABSystemException {
			
			// With a viewer available, an absolute http URL ending in .pdf turns full-screen mode
			// on, and anything else turns it off.
			if (PdfHelper.getInstance().isViewerSupported()) {
				this.setFullScreen(this.getUrl().toLowerCase().endsWith(".pdf") && this.getUrl().indexOf("http") == 0);
			}
			
			WebPageBuilder.executeWebPageBuilder((BaseActivity)this.getActivity(), this.getModule(), this.getUrl(), this.getStoryTitle(), new OnEndProgressCallBackListener(){						
				@Override
				public void onProgressEnd() {
					GenericWebPageDetailFragment.this.endProgress();
				}
			});
		}

		public String getStoryTitle() {
			return storyTitle;
		}

		public void setStoryTitle(String storyTitle) {
			this.storyTitle = storyTitle;
		}
		
		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}		

	}
}
