/*
 * Makes the GCM broadcast receiver hand its intents to com.evrorex.GCMIntentService, named by a
 * fixed string.
 */
package com.evrorex;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class ABGCMBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.evrorex.GCMIntentService";
	}

}
