/*
 * Shows the URL from the intent extra "urlInfo" in a WebView, with JavaScript on and caching off;
 * "modulesInfo" and "storyTitleInfo" feed the chrome and client. URLs mentioning docs.google.com
 * or .pdf go to PdfDownloadAsyncTask when PdfHelper reports a viewer. Without a viewer, they get a
 * plain WebViewClient with zoom controls. All other URLs use ABWebViewClient. The back key walks
 * WebView history before leaving.
 */
package com.evrorex.ui.builder.module;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.ABUrlEncoder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.PdfHelper;
import com.evrorex.ui.helper.WebViewHelper;

public class WebPageActivity extends BaseActivity {
	
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras(); 
        // Extras and urlInfo are dereferenced without checks, so the intent must carry a non-null
        // "urlInfo" string.
        final String urlInfo = (String) extras.get("urlInfo");	
        final Modules modulesInfo = (Modules) extras.get("modulesInfo");
        final String storyTitle = (String) extras.get("storyTitleInfo");
        setContentView(R.layout.webpage);

		try {
			// The chrome gets an empty title; an ABSystemException from it is swallowed, so the
			// page still loads without chrome.
			ChromeBuilder.getInstance().build(this, modulesInfo, SLNavigationLocation.detail, "");
		} catch (ABSystemException e) {
		}
        
		WebView view = (WebView) findViewById(R.id.webview);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginState(PluginState.ON);
		view.getSettings().setRenderPriority(RenderPriority.HIGH);
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Delete browser cache
		WebViewHelper.clearCache(view);

		view.setWebChromeClient(new WebChromeClient() {
			
			  public void onProgressChanged(WebView view, int progress) {
			  }
		});

		if(urlInfo.indexOf("docs.google.com") != -1 || urlInfo.indexOf(".pdf") != -1){
			if(PdfHelper.getInstance().isViewerSupported()){
				
				new PdfDownloadAsyncTask(this, urlInfo, null).execute();
				
			}else{
				view.getSettings().setBuiltInZoomControls(true);
				view.setWebViewClient(new WebViewClient());
			}
			
			
		}else{
			view.setWebViewClient(new ABWebViewClient(this, modulesInfo, storyTitle, false));
		}

		// Only http(s) URLs ending in ".pdf" are routed to the Google Docs viewer, and only
		// without a native viewer; when one exists the download task shows it and nothing is
		// loaded here. Other URLs load directly unless the download task is showing them.
		if (urlInfo.endsWith(".pdf") && urlInfo.indexOf("http") == 0)  {
			if (!PdfHelper.getInstance().isViewerSupported()) {
				String url = "http://docs.google.com/gview?embedded=true&url=" +ABUrlEncoder.encode(urlInfo);
				view.loadUrl(url);
			}
		} else if (!((urlInfo.indexOf("docs.google.com") != -1 || urlInfo.indexOf(".pdf") != -1)
				&& PdfHelper.getInstance().isViewerSupported())) {
			view.loadUrl(urlInfo);
		}
    }
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        
		 // The WebView is looked up on every key press; the null check covers layouts without
		 // R.id.webview.
		 WebView mWebView = (WebView) findViewById(R.id.webview);
		 
		 // Back navigates within the page history while there is any; otherwise the base activity
		 // handles the key.
		 if (null != mWebView && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() ) {
			    mWebView.goBack();
			    return false;
			 }
	
	        return super.onKeyDown(keyCode, event);
	    }

}
