package com.evrorex.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Wraps the background setter whose name changed across API levels.
 */
public class ViewUtil
{
	/** Sets (or clears, when null) the background drawable of a view. */
	public static void setBackgroundDrawable(View view, Drawable drawable)
	{
		if (view == null)
		{
			return;
		}
		view.setBackground(drawable);
	}
}
