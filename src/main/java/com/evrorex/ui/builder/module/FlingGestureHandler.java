/*
 * Turns horizontal flings into page changes on a ViewFlipper. A quick right-to-left swipe shows
 * the next view with left-slide animations, and a left-to-right swipe shows the previous one with
 * right-slide animations. When the incoming animation ends, the optional end-of-progress listener
 * is notified.
 */
package com.evrorex.ui.builder.module;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.evrorex.R;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;

public class FlingGestureHandler extends GestureDetector.SimpleOnGestureListener
{
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation.AnimationListener animationListener;

	/**
	 * Flings are in pixels and pixels per second: horizontal travel must exceed 120, vertical
	 * drift must not exceed 250, and horizontal speed must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public FlingGestureHandler(BaseActivity baseActivity, ViewFlipper imageFlipper, final OnEndProgressCallBackListener onEndProgressCallBackListener)
	{
		this.viewFlipper = imageFlipper;
		this.slideLeftIn = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_in);
		this.slideLeftOut = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_out);
		this.slideRightIn = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right_in);
		this.slideRightOut = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right_out);

		// This listener is attached to the incoming animation on each fling, so the callback fires
		// once that view has slid in.
		animationListener = new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(onEndProgressCallBackListener != null)
				{
					onEndProgressCallBackListener.onProgressEnd();
				}
			}
		};
	}

	@Override
	public boolean onDown(MotionEvent event)
	{
		// Returning true from onDown lets GestureDetector keep tracking the gesture, so onFling
		// can be delivered.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// A gesture that drifts more than 250 px vertically is ignored as a scroll. For
			// example, a start at y=100 and an end at y=400 is rejected.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				viewFlipper.setInAnimation(slideLeftIn);
				viewFlipper.setOutAnimation(slideLeftOut);
				viewFlipper.getInAnimation().setAnimationListener(animationListener);				
				viewFlipper.showNext();
				return true;
			}
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.getInAnimation().setAnimationListener(animationListener);	
				viewFlipper.showPrevious();
				return true;
			}
		}
		catch (Exception e)
		{
		}
		
		// Reached when neither direction qualifies or an exception was swallowed, so the fling is
		// reported as not handled.
		return false;
	}
	

}
