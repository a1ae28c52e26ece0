/*
 * Caches tinted and layered drawables under string keys built from their colors and file name, so
 * repeated requests with the same arguments return the same Drawable instance. One eagerly created
 * instance holds two maps: one for layered and plain color drawables, one for tinted bitmaps.
 * Images are loaded through ImageStatic only on the first request for a key.
 */
package com.evrorex.ui.builder.navigation;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.ABApplication;

import java.util.HashMap;

public class DrawableHelper {
	private static DrawableHelper instance = new DrawableHelper();
	private HashMap<String, Drawable> cachedDrawables;
	private HashMap<String, Drawable> cachedBitmapDrawables;

	private DrawableHelper() {
		cachedDrawables = new HashMap<String, Drawable>();
		cachedBitmapDrawables = new HashMap<String, Drawable>();
	}

	public static DrawableHelper getInstance() {
		return instance;
	}

	public Drawable getColoredDrawable(int buttonColor, int buttonBgColor,
			String fileName) {
		// Example: buttonColor -1, buttonBgColor 0 and "a.png" give the key "-1_0_a.png"; each
		// combination gets its own entry.
		String key = buttonColor + "_" + buttonBgColor + "_" + fileName;

		if (!cachedDrawables.containsKey(key)) {
			Bitmap bm = ImageStatic.getInstance().getOptimizedImage(fileName,
					ABApplication.getMainActivity());
			BitmapDrawable d = new BitmapDrawable(null, bm);
			// SRC_ATOP tints the image's visible pixels with buttonColor while keeping its alpha;
			// the ColorDrawable layer behind it fills the background.
			d.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
			Drawable[] layers = { new ColorDrawable(buttonBgColor), d };

			LayerDrawable layerDrawable = new LayerDrawable(layers);
			cachedDrawables.put(key, layerDrawable);

		}

		return cachedDrawables.get(key);
	}

	public Drawable getColorDrawable(int bgColor) {
		// The prefix keeps these keys apart from the colored-drawable keys in the same map.
		String key = "color_" + bgColor;
		if (!cachedDrawables.containsKey(key)) {
			cachedDrawables.put(key, new ColorDrawable(bgColor));
		}
		return cachedDrawables.get(key);
	}

	public Drawable getColorSelectedDrawable(int bgColor) {
		String key = "selected_color_" + bgColor;
		if (!cachedDrawables.containsKey(key)) {
			Drawable[] drawables = { new ColorDrawable(bgColor),
					new ColorDrawable(0xff33b5e5) };
			LayerDrawable d = new LayerDrawable(drawables);
			// Layer 1 is inset 10 pixels from the bottom, so bgColor shows as a strip below the
			// blue overlay.
			d.setLayerInset(1, 0, 0, 0, 10);

			cachedDrawables.put(key, d);
		}
		return cachedDrawables.get(key);
	}

	public Drawable getBitmapDrawable(int color, String fileName) {
		String key = color + "_" + fileName;

		if (!cachedBitmapDrawables.containsKey(key)) {
			// This image is loaded with a null context, unlike getColoredDrawable, and the result
			// is kept in its own map.
			Bitmap bm = ImageStatic.getInstance().getOptimizedImage(fileName,
					null);
			BitmapDrawable d = new BitmapDrawable(null, bm);
			d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

			cachedBitmapDrawables.put(key, d);
		}
		return cachedBitmapDrawables.get(key);
	}
}
