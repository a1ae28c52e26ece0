/*
 * Creates a DFP ad view from an ad unit's size settings and loads it with a listener that forwards
 * ad events to a delegate. SDK classes are resolved by name through ReflectionFactory, and each
 * result is checked for null before use. getAdView supplies the view; loadAd then attaches the
 * listener and issues the request, showing the placeholder when an ad is received.
 */
package com.evrorex.ui.builder.ads.handler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.animation.ABAnimations;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ReflectionFactory;
import com.evrorex.ui.helper.ReflectionMethodHandler;

import java.lang.reflect.Method;

/**
 * Handler for Google DFP ads
 *
 */
public class DfpHandler {
    
	/**
	 * This is the fallback size for units without a positive width and height. It is looked up
	 * once, when the class is loaded.
	 */
	private static final Object SMART_BANNER = ReflectionFactory.field("com.google.ads.AdSize", "SMART_BANNER");
	
	public static View getAdView(Activity activity, AdZone adZone, AdUnit adUnit) {
		
		float density = activity.getResources().getDisplayMetrics().density;
		int width = ConvertHelper.stringToInt(adUnit.getWidth(),0);
		int height = ConvertHelper.stringToInt(adUnit.getHeight(),0);
		String providerId = adUnit.getProviderId();
		
		Object adSize = SMART_BANNER;
		// A positive width and height, such as "300" and "250", produce a fixed 300x250 size and
		// skip the smart-banner handling.
		if (width > 0 & height > 0) {
			adSize = ReflectionFactory.create("com.google.ads.AdSize", width, height);
		}
		else if ("smartbanner".equalsIgnoreCase(adUnit.getType())) {
			// This is reached only when the width is not a positive number. A "max" width plus a
			// positive height requests full width at that height.
			if (height > 0 && "max".equalsIgnoreCase(adUnit.getWidth())) {
				// -1 asks the SDK for a full-width ad
				adSize = ReflectionFactory.create("com.google.ads.AdSize", -1, height);
			}
		}
		
		View returnView = null;
		if (adSize != null) {
			returnView = (View) ReflectionFactory.create("com.google.ads.doubleclick.DfpAdView", activity, adSize, providerId);
			if (returnView != null) {
				if (width > 0 && height > 0) {
					// The configured size is multiplied by density to get pixels: 300x250 at
					// density 1.5 becomes 450x375.
					returnView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));	
				}
				else {
					returnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));	
				}
			}
		}
		return returnView;
	}
	
	public static void loadAd(BaseActivity activity, final View placeholder, final View adView, final AdEventDelegate eventDelegate) {
		
		Object listener = ReflectionFactory.implementInterface("com.google.ads.AdListener", new ReflectionMethodHandler() {
			@Override
			public Object handle(Object proxy, Method method, Object[] args)
					throws Throwable {
				
				String methodName = method.getName();
				// Dispatch is by callback name, ignoring case. Unlisted callbacks do nothing and
				// return null.
				if ("onFailedToReceiveAd".equalsIgnoreCase(methodName)) {
					if (eventDelegate != null) { eventDelegate.failure(); }
				}
				else if ("onReceiveAd".equalsIgnoreCase(methodName)) {
					// The fade-in runs before the placeholder is shown, and only on a received ad.
					if (ABAnimations.FADE_IN != null) { placeholder.startAnimation(ABAnimations.FADE_IN); }
					placeholder.setVisibility(View.VISIBLE);
					if (eventDelegate != null) { eventDelegate.success(true); }
				}
				else if ("onDismissScreen".equalsIgnoreCase(methodName)) {
					if (eventDelegate != null) { eventDelegate.dismiss(); }
				}
				else if ("onLeaveApplication".equalsIgnoreCase(methodName)) {
	        		if (eventDelegate != null) { eventDelegate.click(); }
				}
				return null;
			}
		});
		// The listener must be set before loadAd so that this request's callbacks are delivered to
		// it.
		ReflectionFactory.call(adView, "setAdListener", listener);
		
		Object request = ReflectionFactory.create("com.google.ads.AdRequest");
		ReflectionFactory.call(adView, "loadAd", request);
	}

}
