/*
 * The host's view flipper, under Robolectric (whose ShadowViewAnimator keeps its own displayed index): emptied, it
 * shows its first child again, as the framework's ViewAnimator.removeAllViews resets its index. Registered in
 * robolectric.properties (shadows=). Not part of the app.
 */
package com.evrorex.stubs.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(ViewAnimator.class)
public class ShadowResetViewAnimator extends ShadowViewAnimator {

	@RealObject
	private ViewAnimator animator;

	@Implementation
	protected void removeAllViews() {
		reflector(ViewAnimatorReflector.class, animator).removeAllViews();
		setDisplayedChild(0);
	}

	@ForType(ViewAnimator.class)
	interface ViewAnimatorReflector {
		@Direct
		void removeAllViews();
	}
}
