package com.evrorex.ui.builder.ads.renderer;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.builder.ads.handler.InneractiveHandler;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Renders an Inner Active unit through InneractiveHandler. Fails when the SDK is absent (no view).
 */
public class InneractiveRenderer extends AdRenderer {

	@Override
	public boolean build(BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || adZone == null || adUnit == null) {
			return false;
		}

		View adView = InneractiveHandler.getAdView(currentActivity, adZone, adUnit);
		if (adView == null) {
			return false;
		}

		viewGroup.removeAllViews();
		viewGroup.addView(adView);
		InneractiveHandler.loadAd(currentActivity, viewGroup, adView, listener);
		return true;
	}
}
