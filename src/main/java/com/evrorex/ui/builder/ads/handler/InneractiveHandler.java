/*
 * Creates an Inneractive ad view whose type comes from the zone's creative type and whose optional
 * parameters come from the unit's size, then attaches a listener that forwards ad events to a
 * delegate. SDK enum constants are looked up by name through ReflectionFactory and cached in
 * static fields when the class loads, so each one is null-checked before use. getAdView supplies
 * the adView that loadAd later wires up.
 */
package com.evrorex.ui.builder.ads.handler;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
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
import java.util.Hashtable;

/**
 * Handler for Inner Active ads
 *
 */
public class InneractiveHandler {
	
	/**
	 * These are the ad type constants. Banner is used when the creative type matches none of the
	 * known values.
	 */
	private static final Object BANNER = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaAdType", "Banner");
	private static final Object INTERSTITIAL = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaAdType", "Interstitial");
	private static final Object RECTANGLE = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaAdType", "Rectangle");
	
	/**
	 * These are the keys for the optional parameter map. A key whose lookup gave null is simply
	 * left out of the map.
	 */
	private static final Object KEY_OPTIONAL_AD_HEIGHT = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaOptionalParams", "Key_OptionalAdHeight");
	private static final Object KEY_OPTIONAL_AD_WIDTH = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaOptionalParams", "Key_OptionalAdWidth");
	private static final Object KEY_TESTMODE = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaOptionalParams", "Key_TestMode");
	private static final Object KEY_KEYWORDS = ReflectionFactory.enumVal("com.inneractive.api.ads.InneractiveAd$IaOptionalParams", "Key_Keywords");
	
	public static View getAdView(Activity activity, AdZone adZone, AdUnit adUnit) {

		// The creative type maps "interstitial" to INTERSTITIAL and "box" to RECTANGLE. "banner",
		// any other value, or null falls back to BANNER, since equalsIgnoreCase returns false for
		// null.
		Object adType = BANNER;
		if ("interstitial".equalsIgnoreCase(adZone.getCreativeType())) {
			adType = INTERSTITIAL;
		}
		else if ("box".equalsIgnoreCase(adZone.getCreativeType())) {
			adType = RECTANGLE;
		}
		else if ("banner".equalsIgnoreCase(adZone.getCreativeType())) {
			adType = BANNER;
		}
		
		int width = ConvertHelper.stringToInt(adUnit.getWidth(),0);
		// A missing height defaults to WRAP_CONTENT, which is negative, so it fails the size check
		// below just as a missing width does.
		int height = ConvertHelper.stringToInt(adUnit.getHeight(),ViewGroup.LayoutParams.WRAP_CONTENT);
		Hashtable<Object, String> optionalParams = new Hashtable<Object, String>();
		// The optional parameters are added only for an explicit size, and the test parameters
		// only in a debuggable build. With no size, the map stays empty.
		if (width > 0 & height > 0) {
			if (KEY_OPTIONAL_AD_HEIGHT != null) { 
				// Sizes are stored as strings: width "300" and height "250" put "250" under the
				// height key and "300" under the width key.
				optionalParams.put(KEY_OPTIONAL_AD_HEIGHT, height + ""); 
			}
			if (KEY_OPTIONAL_AD_WIDTH != null) { 
				optionalParams.put(KEY_OPTIONAL_AD_WIDTH, width + ""); 
			}
			// Test mode and keywords depend on the running application's debuggable flag, not on
			// the ad configuration.
			boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			if (debuggable && KEY_TESTMODE != null) { 
				optionalParams.put(KEY_TESTMODE, "1"); 
			}
			if (debuggable && KEY_KEYWORDS != null) { 
				optionalParams.put(KEY_KEYWORDS, "inneractive,test"); 
			}
		}
		
		View returnView = null;
		// adType is null only when the chosen enum lookup gave null. In that case no view is
		// created and null is returned.
		if (adType != null) {
			returnView = (View) ReflectionFactory.create("com.inneractive.api.ads.InneractiveAd", activity, adUnit.getProviderId(), adType, 60, optionalParams);
		}
		return returnView;
	}
	
	public static void loadAd(BaseActivity activity, final View placeholder, final View adView, final AdEventDelegate eventDelegate) {

		Object listener = ReflectionFactory.implementInterface("com.inneractive.api.ads.InneractiveAdListener", new ReflectionMethodHandler() {
			@Override
			public Object handle(Object proxy, Method method, Object[] args)
					throws Throwable {
				
				// Callbacks are matched by name, ignoring case. Anything unlisted returns null
				// without side effects.
				String methodName = method.getName();
				if ("onIaDismissScreen".equalsIgnoreCase(methodName)) {
					if (eventDelegate != null) { eventDelegate.dismiss(); }
				}
				else if ("onIaDefaultAdReceived".equalsIgnoreCase(methodName)) {
					// Default and regular ad receipt are handled alike: fade in, show the
					// placeholder, then report success with false.
					if (ABAnimations.FADE_IN != null) { placeholder.startAnimation(ABAnimations.FADE_IN); }
					placeholder.setVisibility(View.VISIBLE);
					if (eventDelegate != null) { eventDelegate.success(false); }
				}
				else if ("onIaAdReceived".equalsIgnoreCase(methodName)) {
					if (ABAnimations.FADE_IN != null) { placeholder.startAnimation(ABAnimations.FADE_IN); }
					placeholder.setVisibility(View.VISIBLE);
					if (eventDelegate != null) { eventDelegate.success(false); }
				}
				else if ("onIaAdFailed".equalsIgnoreCase(methodName)) {
					if (eventDelegate != null) { eventDelegate.failure(); }
				}
				else if ("onIaAdClicked".equalsIgnoreCase(methodName)) {
					if (eventDelegate != null) { eventDelegate.click(); }
				}
				return null;
			}
		});				
		// Only the listener is attached here; this method makes no separate load call.
		ReflectionFactory.call(adView, "setInneractiveListener", listener);
	}

}
