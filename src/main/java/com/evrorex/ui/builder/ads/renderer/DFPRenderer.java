package com.evrorex.ui.builder.ads.renderer;

import android.view.View;
import android.view.ViewGroup;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.builder.ads.handler.DfpHandler;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Renders a Google DFP unit through DfpHandler. Fails when the SDK is absent (no view).
 */
public class DFPRenderer extends AdRenderer {

	@Override
	public boolean build(BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || adUnit == null) {
			return false;
		}

		View adView = DfpHandler.getAdView(currentActivity, adZone, adUnit);
		if (adView == null) {
			return false;
		}

		viewGroup.removeAllViews();
		viewGroup.addView(adView);
		DfpHandler.loadAd(currentActivity, viewGroup, adView, listener);
		return true;
	}
}
