/*
 * Styles the header at the top of an activity, made of a logo bar and a subheading, from the
 * session settings and per-module overrides. build either collapses the header on modal holo
 * screens, or paints the logo bar, loads the logo and sets the subheading text, colour and
 * visibility. It then calls buildCustomHeading, which applies a configured background image,
 * height, alignment and padding. build also registers a layout listener so that buildCustomHeading
 * runs again after each layout pass, once real widths are known. The listener and the drawable
 * cache are static and shared by every activity that uses this builder.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.compat.ViewUtil;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.builder.template.LabelBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ImageNames;
import com.evrorex.ui.framework.Session;

public class HeaderBuilder implements ImageNames {

	/**
	 * Created eagerly and returned by getInstance; the builder holds no per-call state of its own,
	 * only the static fields below.
	 */
	private static HeaderBuilder instance = new HeaderBuilder();
	/**
	 * Holds the layout listener that build registered last, so the next build can remove it before
	 * adding a new one.
	 */
	private static ViewTreeObserver.OnGlobalLayoutListener listener = null;
	/**
	 * Decoded subheading backgrounds keyed by image name, so the same image is decoded once and
	 * reused for the life of the process.
	 */
	private static CompactMap<String, Drawable> backgrounds = new CompactMap<String, Drawable>();
	
    protected HeaderBuilder() {
        // Singleton instance
    }
    public static HeaderBuilder getInstance() {
        return instance;        
    }

    /**
     * Every lookup by view id tolerates a missing view, so layouts without a logo or subheading
     * still get the parts they do have.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void build(final BaseActivity baseActivity, Modules module, SLNavigationLocation navigationLocation, String title) throws ABSystemException {
        // On modal holo screens the header is hidden; setting INVISIBLE alone would keep its
        // space, so the layout height is also set to 0.
        if (ActionBarBuilder.getInstance().isHolo() && baseActivity.isModal()) {
        	// hide the header on modal screens
			View header = baseActivity.findViewById(R.id.header_wrapper);
			if (header != null) {
				header.setVisibility(View.INVISIBLE);
				header.getLayoutParams().height = 0;
			}	
        }
        else {
			Settings settings = Session.getInstance().getConfig().getSettings();
            // Company logo.
            ImageView header = (ImageView) baseActivity.findViewById(R.id.company_logo);
            View headerWrapper = baseActivity.findViewById(R.id.company_logo_wrapper);
            if (headerWrapper != null) {
	    		headerWrapper.setBackgroundColor(Color.LTGRAY);
	    		if (ActionBarBuilder.getInstance().isHolo()) {
		    		// Holo uses a flat colour and the other style uses a toolbar SlickDrawable;
		    		// both take the logo bar colour converted from its hex string.
		    		headerWrapper.setBackgroundDrawable(new ColorDrawable(ConvertHelper.hexToDecimal(settings.getLogoBarColor ())));
	    		}
	    		else {
	                headerWrapper.setBackgroundDrawable(new SlickDrawable(ConvertHelper.hexToDecimal(settings.getLogoBarColor ()), SlickDrawable.SectionType.toolbar));
	    		}
            }
            // The logo is loaded by a fixed asset name; if the image or the view is missing, the
            // layout's own image stays.
            Bitmap image = ImageStatic.getInstance().getImage("company_logo@2x.png", baseActivity);
            if (header != null && image != null) {
                header.setImageBitmap(image);
            }
            // Subheading.
            TextView subHeading = LabelBuilder.getInstance().getTextViewHeading(baseActivity, R.id.subheading, settings);
            if (subHeading != null) {
            	boolean usingCustomHeading = false;
            	try {
            		// Any error while drawing the custom heading is swallowed, so the rest of the
            		// header still builds and the default colouring below applies.
            		usingCustomHeading = buildCustomHeading(baseActivity);
            	}
            	catch (Throwable t) {
            		// don't care
            	}
				// The subheading shows in holo mode, on any screen that is not a detail screen, or
				// for webpage modules; a non-holo detail screen of any other module type hides it.
				if (ActionBarBuilder.getInstance().isHolo() || navigationLocation != SLNavigationLocation.detail || "webpage".equalsIgnoreCase(module.getModuleType())) {
					subHeading.setText(title);
					// A background image already set by buildCustomHeading is kept, so the colour
					// is applied only when there is none.
					if (!usingCustomHeading) {
	            		subHeading.setBackgroundColor(Color.LTGRAY);
						int headingColor =  ConvertHelper.hexToDecimal(settings.getHeadingColor()); 					
						// The module's headerColor entry overrides the global heading colour, and
						// the global value is passed as the fallback when that entry is absent or
						// cannot be parsed.
						headingColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("headerColor"), headingColor);
						if (ActionBarBuilder.getInstance().isHolo()) {
				    		subHeading.setBackgroundDrawable(new ColorDrawable(headingColor));
						}
						else {	
							subHeading.setBackgroundDrawable(new SlickDrawable(headingColor, SlickDrawable.SectionType.toolbar));
						}
					}
					subHeading.setVisibility(View.VISIBLE);
					// A null or blank title hides the bar even though it was made visible just
					// above.
					if (title == null || title.trim().length() == 0) {
						subHeading.setVisibility(View.GONE);
					}
				}
				else {
					subHeading.setVisibility(View.GONE);
				}
            	ViewTreeObserver vto = subHeading.getViewTreeObserver();
            	// Locking on the observer keeps the remove and the add of the shared static
            	// listener together as one step.
            	synchronized (vto) {
	            	if (listener != null) {
	            		vto.removeGlobalOnLayoutListener(listener);
	            	}
            		// Running buildCustomHeading after every layout lets the inset padding be
            		// recomputed once the view has a real width; on the first build that width can
            		// still be 0.
            		listener = new ViewTreeObserver.OnGlobalLayoutListener() {
	                    public void onGlobalLayout() {
		            		HeaderBuilder.getInstance().buildCustomHeading(baseActivity);
	                    }
	                };
	                vto.addOnGlobalLayoutListener(listener);
            	}
            }
        }
    }
    
    /**
     * Uses the extra settings to draw a custom image.
     */
    public boolean buildCustomHeading(final BaseActivity baseActivity) {
    	Drawable background;
    	boolean custom = false;
        TextView subHeading = (TextView) baseActivity.findViewById(R.id.subheading);
        if (subHeading == null) {
        	// short circuit here
        	return custom;
        }
		Settings settings = Session.getInstance().getConfig().getSettings();
        String subHeadingImage = settings.getExtraSettings().get("globalSubHeadingImage");
        // A missing or unparsable height gives -1, which means the height is left alone.
        int subHeadingHeight = ConvertHelper.stringToInt(settings.getExtraSettings().get("globalSubHeadingHeight"), -1);
        String subHeadingTextAlignment = settings.getExtraSettings().get("globalSubHeadingTextAlignment");
        String subHeadingInsets = settings.getExtraSettings().get("globalSubHeadingInsets");

		if (subHeadingImage != null && subHeadingImage.trim().length() > 0) {
			custom = true;
			background = backgrounds.get(subHeadingImage);
			if (background == null) {
				Bitmap backgroundImage = ImageStatic.getInstance().getOptimizedImage(subHeadingImage, baseActivity);
				background = new BitmapDrawable(baseActivity.getResources(), backgroundImage);
				backgrounds.put(subHeadingImage, background);
			}
        	ViewUtil.setBackgroundDrawable(subHeading, background);
        	// setHeight fixes both the minimum and maximum height, so skipping it when the maximum
        	// already matches avoids triggering a new layout on every pass of the listener.
        	if (subHeadingHeight > -1 && subHeading.getMaxHeight() != subHeadingHeight) {
        	    subHeading.setHeight(subHeadingHeight);
        	}
            // Any alignment other than center, left or right leaves the gravity as it is.
            if ("center".equalsIgnoreCase(subHeadingTextAlignment)) {
            	subHeading.setGravity(Gravity.CENTER);
            }
            else if ("left".equalsIgnoreCase(subHeadingTextAlignment)) {
            	subHeading.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            else if ("right".equalsIgnoreCase(subHeadingTextAlignment)) {
            	subHeading.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            // Expects a value such as "{5,10,5,10}" in top, left, bottom, right order; the length
            // check skips an empty "{}", and any count other than four parts is ignored.
            if (subHeadingInsets != null && subHeadingInsets.trim().length() > 2) {
        		subHeadingInsets = subHeadingInsets.replace("{", "").replace("}", "");
        		String[] insets = subHeadingInsets.split(",");
        		if (insets.length == 4) {
        			// The width is taken from the first non-zero source in this order: the view's
        			// width, its measured width, the parent's width, then the parent's measured
        			// width.
        			int width = subHeading.getWidth();
        			if (width == 0) {
        				width = subHeading.getMeasuredWidth();
        			}
        			if (width == 0 && subHeading.getParent() != null && subHeading.getParent() instanceof View) {
        				width = ((View)subHeading.getParent()).getWidth();
        				if (width == 0) {
        					width = ((View)subHeading.getParent()).getMeasuredWidth();
        				}
        			}
        			int top = ConvertHelper.stringToInt(insets[0], -1);
        			int left = ConvertHelper.stringToInt(insets[1], -1);
        			int bottom = ConvertHelper.stringToInt(insets[2], -1);
        			int right = ConvertHelper.stringToInt(insets[3], -1);
        			// If any of the four values is missing or negative, no padding is applied at
        			// all.
        			if (top > -1 && left > -1 && right > -1 && bottom > -1) {
        				// Only the horizontal insets scale with width, relative to 320; for
        				// example, left 10 on a 640 px view becomes round(10*640/320) = 20. Top
        				// and bottom are used as given, and a width still at 0 turns left and
        				// right into 0.
        				left = Math.round(left * width * 1f / 320f);
        				right = Math.round(right * width * 1f / 320f);
        				subHeading.setPadding(left, top, right, bottom);
        			}
        		}
            }
		}
		return custom;
    }
}
