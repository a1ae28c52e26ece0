package com.evrorex.ui.builder.ads;

import com.evrorex.service.util.CompactMap;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Hooks for ad lifecycle events, each getting the active screen and the extra key/value data.
 */
public interface AdEventListener {
	public void onLoad( BaseActivity currentActivity, CompactMap<String, String> extras, boolean refresh );
	public void onClose( BaseActivity currentActivity, CompactMap<String, String> extras );
	public void onFailure( BaseActivity currentActivity, CompactMap<String, String> extras );
	public void onAction( BaseActivity currentActivity, CompactMap<String, String> extras );
}
