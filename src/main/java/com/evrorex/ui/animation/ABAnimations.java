package com.evrorex.ui.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrorex.ui.framework.Session;

/**
 * FADE_IN is loaded once, when this class is first touched, so Session must already hold an
 * application context by then.
 */
public class ABAnimations {

	public static final Animation FADE_IN = AnimationUtils.loadAnimation(Session.getInstance().getApplicationContext(), android.R.anim.fade_in);
}
