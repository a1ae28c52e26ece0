package com.evrorex.ui.builder.ads.renderer;

import android.view.ViewGroup;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

/**
 * The banner used before ad zones existed: the page at Settings.adUrl, sized adWidth x adHeight
 * (dp). Zone, unit and delegate are not needed and may be null.
 */
public class LegacyRenderer extends AdRenderer {

	@Override
	public boolean build(BaseActivity currentActivity, ViewGroup viewGroup, AdZone adZone, AdUnit adUnit, AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || Session.getInstance().getConfig() == null) {
			return false;
		}

		Settings settings = Session.getInstance().getConfig().getSettings();
		if (settings == null || WebPageRenderer.isBlank(settings.getAdUrl())) {
			return false;
		}

		int width = toPixels(currentActivity, settings.getAdWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		int height = toPixels(currentActivity, settings.getAdHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
		WebPageRenderer.showPage(currentActivity, viewGroup, settings.getAdUrl().trim(), width, height, listener);
		return true;
	}

	private int toPixels(BaseActivity activity, Double size, int fallback) {
		return size != null && size > 0 ? ConvertHelper.pixelsFromDip(size.floatValue(), activity) : fallback;
	}
}
