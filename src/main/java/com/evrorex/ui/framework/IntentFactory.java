/*
 * Builds implicit intents whose action is the configured app id followed by a fixed suffix, so
 * each activity is reached through an action filter rather than a class reference.
 */
package com.evrorex.ui.framework;

import android.content.Intent;

import com.evrorex.service.config.ConfigService;

/**
 * Creates intents for activities registered in the application.
 *
 */
public class IntentFactory {
	
	public static Intent getDefaultIntent() {
		// If getAppId returns a, the action is a.evroRexDefault; the other methods differ only in
		// their suffix.
		String schemePrefix = ConfigService.getAppId();
		return new Intent(schemePrefix + ".evroRexDefault");
	}
	
	public static Intent getWebViewIntent() {
		String schemePrefix = ConfigService.getAppId();
		return new Intent(schemePrefix + ".webPageActivity");
	}
	
	public static Intent getMapActivity() {
		String schemePrefix = ConfigService.getAppId();
		return new Intent(schemePrefix + ".mapActivity");
	}
	
	public static Intent getNotepadActivity() {
		String schemePrefix = ConfigService.getAppId();
		return new Intent(schemePrefix + ".notepadActivity");
	}

	public static Intent getAuthActivity() {
		String schemePrefix = ConfigService.getAppId();
		return new Intent(schemePrefix + ".authActivity");
	}
}
