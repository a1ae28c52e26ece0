/*
 * Builds the full-screen image flipper for a feed and wires its touch handling. In non-holo mode,
 * build sets the image_flipper layout on the activity and runs executeFlipperBuilder at once. In
 * holo mode it posts the creation of a detail fragment whose populate callback runs the same
 * setup. executeFlipperBuilder draws the backgrounds, gives the flipper the feed and slide
 * animations, preloads the starting story and the next one, and installs a touch listener. That
 * listener arms doLongPress on longPressHandler after a 1000 ms hold, disarms it on movement or
 * release, and passes every event to a swipe gesture detector.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ImageFlipper;
import com.evrorex.ui.helper.SwipeGestureHandler;

public class ImageFlipperBuilder {
	 /** For storing implementation of this template. */
    private static ImageFlipperBuilder instance = new ImageFlipperBuilder();
    /**
     * A Handler made with no argument binds to the Looper of the thread that creates it, here the
     * thread that first initializes this class.
     */
    private Handler longPressHandler = new Handler();
    /**
     * Replaced on every build; the touch listener reads this field when an event arrives, so it
     * always posts the runnable from the latest build.
     */
    public ImageFlipperLongPressRunnable doLongPress = null;

    /** Prevent class instantiation. */
    protected ImageFlipperBuilder() { }

    /**
     * Get the current implementation of this template.
     * @return An ImageFlipperBuilder instance
     */
    public static ImageFlipperBuilder getInstance() {
        return instance;
    }

    /**
     * Build the module.
     * @param baseActivity The current activity
     * @param module The current module
     * @param moduleType The module type
     * @param navLocation The current module location
     * @param feedInfo The Feed Info object
     * @param startingStoryPosition The starting story position.
     * @throws ABSystemException If an application error occurs
     */
    public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType moduleType, final SLNavigationLocation navLocation, final FeedInfo feedInfo,
    		final int startingStoryPosition) throws ABSystemException {
    	// Created before either branch, so a runnable exists before any touch listener can post
    	// it.
    	doLongPress = new ImageFlipperLongPressRunnable(baseActivity);
    	
    	if (!ActionBarBuilder.getInstance().isHolo()) {
    	    baseActivity.setContentView(R.layout.image_flipper);
    	    ImageFlipperBuilder.this.executeFlipperBuilder(baseActivity, feedInfo, startingStoryPosition);
    	}
    	else {
    	    // The fragment is created later, when the activity's handler runs this, rather than
    	    // inside build itself.
    	    baseActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    GenericDetailFragment fragment = new GenericDetailFragment() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void populate(Bundle savedInstanceState) throws ABSystemException {
                            // Uses the fragment's own activity rather than the captured
                            // baseActivity, so the views searched are those of the activity
                            // hosting the fragment.
                            ImageFlipperBuilder.this.executeFlipperBuilder((BaseActivity) getActivity(), feedInfo, startingStoryPosition);         
                        }
                    };
                    // Gives the fragment the same image_flipper layout, so the lookups in
                    // executeFlipperBuilder find the same view ids in both modes.
                    fragment.init(module, navLocation, R.layout.image_flipper);
                    ActionBarBuilder.getInstance().addDetailFragment(baseActivity, fragment);           
                }
    	    });
    	}
    }

    /**
     * Process builder logic
     * @param baseActivity The current activity
     * @param feedInfo The Feed Info object
     * @param startingStoryPosition The starting story position
     */
    private void executeFlipperBuilder(final BaseActivity baseActivity, final FeedInfo feedInfo, final int startingStoryPosition) {
        //background
        View v = baseActivity.findViewById(R.id.splash_layout);
        // The splash layout is optional, but the flipper found below is used without a null check,
        // so the layout must contain it.
        if (v != null) {
            ModuleBuilder.drawBackground(v, baseActivity);
        }

        //image flipper
        final ImageFlipper imageFlipper = (ImageFlipper) baseActivity.findViewById(R.id.imageFlipper);
        ModuleBuilder.drawBackground(imageFlipper, baseActivity);

        //initialize flipper
        imageFlipper.setBaseActivity(baseActivity);
        imageFlipper.setFeedInfo(feedInfo);
        imageFlipper.setInAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_in));
        imageFlipper.setOutAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left_out));
        
        //initialize starting range
        for (int x = startingStoryPosition; x < startingStoryPosition + 2; x++) {
        	if (x < feedInfo.getStories().size()) {
        	    imageFlipper.addView(baseActivity, x, false);
        	}
        	else {
        		break;
        	}
        }
        // Called even when the loop added no view.
        imageFlipper.setImagePosition(startingStoryPosition);

        // Setup gesture detection
        final GestureDetector gestureDetector = new GestureDetector(baseActivity, new SwipeGestureHandler(baseActivity, imageFlipper));
        imageFlipper.setOnTouchListener(new View.OnTouchListener() {
        	private float startX = 0.0f;
        	private float startY = 0.0f;
            public boolean onTouch(final View v, final MotionEvent event) {
            	// A press records its start point and arms the long press for 1000 ms later.
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		startX = event.getX();
            		startY = event.getY();
                	longPressHandler.postDelayed(doLongPress, 1000);
            	}
            	// Tolerance of 10 on each axis: a drift of (4, 6) keeps the timer running, while
            	// 12 along x cancels it.
            	if (event.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(event.getX() - startX) > 10f || Math.abs(event.getY() - startY) > 10f)) {
            		longPressHandler.removeCallbacks(doLongPress);
            	}
            	// a released or cancelled touch is no long press
            	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            		longPressHandler.removeCallbacks(doLongPress);
            	}

            	// Every event also reaches the swipe detector, whose result decides whether the
            	// listener consumes the event.
            	return gestureDetector.onTouchEvent(event);
            }
        });
    }
}
