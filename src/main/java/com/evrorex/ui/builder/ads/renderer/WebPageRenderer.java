package com.evrorex.ui.builder.ads.renderer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Shows the page at the unit's providerId in a WebView. A link tapped in the loaded page counts
 * as a click and opens outside the app.
 */
public class WebPageRenderer extends AdRenderer {

	@Override
	public boolean build(BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || adUnit == null || isBlank(adUnit.getProviderId())) {
			return false;
		}

		int width = toPixels(currentActivity, adUnit.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		int height = toPixels(currentActivity, adUnit.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
		showPage(currentActivity, viewGroup, adUnit.getProviderId().trim(), width, height, listener);
		return true;
	}

	/**
	 * Loads the page into a new WebView in the container. The delegate hears success once the
	 * page has finished, or failure when the page itself cannot be loaded.
	 */
	static void showPage(final BaseActivity activity, final ViewGroup viewGroup, String url, int width, int height, final AdEventDelegate listener) {
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		webView.setWebViewClient(new WebViewClient() {
			private boolean loaded = false;
			private boolean failed = false;

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!loaded && !failed) {
					failed = true;
					if (listener != null) {
						listener.failure();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!loaded && !failed) {
					loaded = true;
					viewGroup.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.success(true);
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// redirects while the ad loads stay in the view
				if (!loaded) {
					return false;
				}
				if (listener != null) {
					listener.click();
				}
				openUrl(activity, url);
				return true;
			}
		});

		viewGroup.removeAllViews();
		viewGroup.addView(webView);
		webView.loadUrl(url);
	}

	/**
	 * Converts a configured size in dp to pixels. "max" fills the parent; a missing or
	 * non-positive value gives the fallback.
	 */
	static int toPixels(BaseActivity activity, String size, int fallback) {
		if ("max".equalsIgnoreCase(size)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		float value = ConvertHelper.stringToFloat(size, 0f);
		return value > 0 ? ConvertHelper.pixelsFromDip(value, activity) : fallback;
	}

	/** Opens an ad's target with whatever app handles it; a blank or unhandled URL is ignored. */
	static void openUrl(BaseActivity activity, String url) {
		if (isBlank(url)) {
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
		} catch (ActivityNotFoundException e) {
		}
	}

	static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
