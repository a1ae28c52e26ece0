package com.evrorex.ui.builder.ads.renderer;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.builder.ads.handler.AdMobHandler;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Renders a Google AdMob unit through AdMobHandler. Fails when the SDK is absent (no view).
 */
public class AdMobRenderer extends AdRenderer {

	@Override
	public boolean build(BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || adUnit == null) {
			return false;
		}

		View adView = AdMobHandler.getAdView(currentActivity, viewGroup, adZone, adUnit);
		if (adView == null) {
			return false;
		}

		viewGroup.removeAllViews();
		viewGroup.addView(adView);
		AdMobHandler.loadAd(currentActivity, viewGroup, adView, listener);
		return true;
	}
}
