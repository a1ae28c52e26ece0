/*
 * The host's back key for an activity, under Robolectric (whose ShadowActivity.onBackPressed only finishes the
 * activity): the framework's own steps of Activity.onBackPressed, the action bar's expanded action view collapsed
 * first, then the fragment back stack popped, and the activity finished only when neither was there. Registered
 * in robolectric.properties (shadows=). Not part of the app.
 */
package com.evrorex.stubs.host;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected void onBackPressed() {
		ActionBar bar = activity.getActionBar();
		if (bar != null && bar.collapseActionView()) {
			return;
		}
		FragmentManager fragments = activity.getFragmentManager();
		if (!fragments.isStateSaved() && fragments.popBackStackImmediate()) {
			return;
		}
		activity.finish();
	}
}
