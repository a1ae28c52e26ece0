/*
 * Layer drawable that tints its content with a SRC_ATOP color filter: one color while the state
 * set holds state_pressed, another otherwise. isStateful returns true so that views pass their
 * state changes to onStateChange.
 */
package com.evrorex.ui.framework;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorFilterStateDrawable extends LayerDrawable {

	private int normalColor;
	private int selectedColor;
	
	/**
	 * With this constructor both colors stay 0, so every state change applies color 0.
	 */
	public ColorFilterStateDrawable(Drawable[] layers) {
		super(layers);
	}

	public ColorFilterStateDrawable(Bitmap bmp, int normalColor, int selectedColor) {
		super(new Drawable[] { new BitmapDrawable(null, bmp) });
		
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

    @Override
    protected boolean onStateChange(int[] states) {
        for(int state : states) {
            if (state == android.R.attr.state_pressed) {
            	super.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
            	super.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
	
}
