package com.evrorex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that draws indicator circles showing which child is displayed.
 * 
 */
public class ABViewFlipper
        extends ViewFlipper
{
    // Paint used to draw the indicator circles
    Paint paint = new Paint();

    public ABViewFlipper(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(
            Canvas canvas) {
        // Indicators are drawn after the children so they appear on top.
        super.dispatchDraw(canvas);

        final float density = getResources().getDisplayMetrics().density;
        final float border = 2 * density;
        final float radius = 5 * density;

        // Each circle takes 2*(radius+border) = 14dp, so with 3 children on a 300px-wide view at
        // density 1, placeX starts at 150 - 21 = 129.
        float placeX =
                (getWidth() / 2) - (radius + border) * 2.0f * getChildCount() / 2.0f;// place them in the center
        // Circles sit 15dp above the bottom edge.
        float placeY = getHeight() - (15 * density);

        canvas.save();

        for (int i = 0; i < getChildCount(); i++) {
            // The displayed View gets an opaque white circle, the others a translucent one.
            if (i == getDisplayedChild()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(placeX, placeY, radius, paint);
            } else {
                paint.setColor(0x33FFFFFF);
                canvas.drawCircle(placeX, placeY, radius, paint);
            }
            // Increase the left coordinate by this many pixels for each circle
            placeX += (radius + border) * 2;
        }

        canvas.restore();

    }
}
