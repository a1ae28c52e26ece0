package com.evrorex.ui.builder.module.camera;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrorex.ui.framework.BaseActivity;

/**
 * Watches the camera page and reports each load of the camera image (the page's image is
 * requested again on every refresh, so the previous frame is complete by then).
 */
public class CameraWebViewClient extends WebViewClient {
	
	/**
	 * Told after the camera image has loaded into the view.
	 */
	public interface OnResourceLoaded {
		public void loaded(BaseActivity baseActivity, WebView webView, String url);
	}
	
	private Uri cameraUri;
	private OnResourceLoaded onResourceLoaded;
	
	public CameraWebViewClient(Uri cameraUri, OnResourceLoaded onResourceLoaded) {
		this.cameraUri = cameraUri;
		this.onResourceLoaded = onResourceLoaded;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		if (onResourceLoaded != null && isCameraResource(url)) {
			BaseActivity baseActivity = findActivity(view.getContext());
			if (baseActivity != null) {
				onResourceLoaded.loaded(baseActivity, view, url);
			}
		}
	}
	
	/**
	 * The image URL carries cache-busting query parameters, so only host, port and path are
	 * compared.
	 */
	private boolean isCameraResource(String url) {
		if (cameraUri == null || url == null) {
			return false;
		}
		Uri loaded = Uri.parse(url);
		return cameraUri.getHost() != null && cameraUri.getHost().equalsIgnoreCase(loaded.getHost())
				&& cameraUri.getPort() == loaded.getPort()
				&& String.valueOf(cameraUri.getPath()).equals(String.valueOf(loaded.getPath()));
	}
	
	private static BaseActivity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof BaseActivity) {
				return (BaseActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
