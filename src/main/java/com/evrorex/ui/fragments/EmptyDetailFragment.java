/*
 * Shows an orientation-specific background image in an otherwise empty detail pane, scaled to fit
 * the pane. The constructor binds the current session module and the empty layout. A pre-draw
 * listener, configuration changes and populate all call repaint. repaint picks the landscape or
 * portrait file and hands it to drawBackground, which crops and scales the image to the view's
 * measured size. Results go into a static cache keyed by file name and view size, so later draws
 * at the same size reuse the drawable.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evrorex.R;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

public class EmptyDetailFragment extends GenericDetailFragment {

	/**
	 * Shared by every instance and keyed as "fileName_WxH". A null value records an image that
	 * could not be loaded, so it is not loaded again.
	 */
	private static CompactMap<String, BitmapDrawable> backgrounds = new CompactMap<String, BitmapDrawable>();


	public EmptyDetailFragment() {
		super.init(Session.getInstance().getCurrentModule(),
				SLNavigationLocation.unknown, R.layout.empty);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		if(view != null){
			// Runs before every draw, so the background is applied once the view has been
			// measured. After the first draw each call is only a cache hit. Returning true lets
			// the draw go ahead.
			view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (view.getViewTreeObserver().isAlive()) {
								repaint();
							}
							return true;
						}
					});
		}
		
		
		
		return view;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		repaint();
	}

	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException {
		repaint();
	}

	public void repaint() {

		if (Session.getInstance().getApplicationContext().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			drawBackground("split_landscape.png");
			
		} else {
			
			drawBackground("split_portrait.png");
			
		}
	}
	
	/**
	 * Scales the named image to the view's aspect ratio and sets it as background,
	 * caching the result per file name and view size.
	 */
	@TargetApi(11)
	private void drawBackground(String fileName){
		
		if(getView() != null){
			Bitmap background;
			int dH;
			int dW;

			dH = getView().getMeasuredHeight();
			dW = getView().getMeasuredWidth();
			final View fragmentView = getView();
			
			// An unmeasured view reports 0. Clamping to 1 keeps the aspect ratio below from
			// dividing by zero, giving a key such as "split_portrait.png_1x1".
			dH = (dH <= 0) ? 1 : dH;
			dW = (dW <= 0) ? 1 : dW;

			final String key = fileName + "_" + dW + "x" + dH;
			
			// containsKey is checked rather than get, so a cached null (load failed) is told apart
			// from a size never tried.
			if(backgrounds.containsKey(key)){
				if(backgrounds.get(key) != null){
					fragmentView.setBackgroundDrawable(backgrounds.get(key));
				}
			}else{
				background = ImageStatic.getInstance().getOptimizedImage (fileName, (BaseActivity)getActivity());
			
				if (background != null) {
	
					final float currentScale = ((dW * 1.0f) / (dH * 1.0f));
					final float bgScale = ((background.getWidth() * 1.0f) / (background.getHeight() * 1.0f));
					
					int bH, bW;
					
					// Crops the source to the view's aspect ratio, anchored at the top-left
					// corner. For example, a 1000x500 view has scale 2.0. An 800x800 image (1.0)
					// takes the else branch: bW=800, bH=round(800/2)=400. A 1600x400 image (4.0)
					// keeps bH=400 and gets bW=round(400*2)=800.
					if (bgScale > currentScale) {
						bH = background.getHeight();
						bW = Math.round(background.getHeight() * currentScale);
					} else {
						bH = Math.round(background.getWidth() / currentScale);
						bW =  background.getWidth();
					}
					
			        Matrix m = new Matrix();
			        RectF drawableRect = new RectF(0, 0, bW, bH);
			        RectF viewRect = new RectF(0, 0, dW, dH);
			        // Because the crop and the view now share an aspect ratio, CENTER scales
			        // uniformly. For example, an 800x400 crop maps onto a 1000x500 view at 1.25.
			        m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
	
			        final Bitmap scaled = Bitmap.createBitmap(background,0,0, bW, bH, m, true);
			        final BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), scaled);
	
				    // The source bitmap is recycled after the scaled copy exists, unless it was
				    // returned itself, so it must not be used past this point.
				    if (scaled != background) {
				    	background.recycle();
				    }
				    backgrounds.put(key, backgroundDrawable);
					
					fragmentView.setBackgroundDrawable(backgroundDrawable);
				} else {
					// A null image is cached so this size and file are not retried.
					backgrounds.put(key, null);
				}			
			}
		}
	}
}
