/*
 * Turns horizontal flings into ImageFlipper page changes with matching slide animations. A left
 * fling shows the next view, a right fling the previous one, and the flipper's update method is
 * called after each change.
 */
package com.evrorex.ui.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrorex.R;
import com.evrorex.ui.framework.BaseActivity;

public class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Distances are compared in MotionEvent pixels and velocity in pixels per second, as
	 * GestureDetector reports it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ImageFlipper imageFlipper;

	public SwipeGestureHandler(BaseActivity baseActivity, ImageFlipper imageFlipper)
	{
		this.imageFlipper = imageFlipper;
		this.slideLeftIn = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_in);
		this.slideLeftOut = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_out);
		this.slideRightIn = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right_in);
		this.slideRightOut = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right_out);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returns true for every down event, so the detector treats the gesture as handled from
		// its start.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean result = false;

		try
		{
			// A fling that drifts more than 250 pixels vertically is not a swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return result;
			}

			result = true;

			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				this.imageFlipper.setInAnimation(slideLeftIn);
				this.imageFlipper.setOutAnimation(slideLeftOut);
				this.imageFlipper.showNext();
				this.imageFlipper.showNextUpdate();
			}
			else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				this.imageFlipper.setInAnimation(slideRightIn);
				this.imageFlipper.setOutAnimation(slideRightOut);
				this.imageFlipper.showPrevious();
				this.imageFlipper.showPreviousUpdate();
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{
			// do nothing
		}

		return result;
	}
	
	
}
