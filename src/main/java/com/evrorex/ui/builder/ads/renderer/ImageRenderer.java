package com.evrorex.ui.builder.ads.renderer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrorex.service.config.transfer.AdUnit;
import com.evrorex.service.config.transfer.AdZone;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.builder.ads.AdEventDelegate;
import com.evrorex.ui.builder.ads.AdRenderer;
import com.evrorex.ui.builder.template.ImageLoader;
import com.evrorex.ui.framework.BaseActivity;

/**
 * Shows the image named by the unit's providerId (a packaged image name or a URL); tapping it
 * opens the unit's actionUrl.
 */
public class ImageRenderer extends AdRenderer {

	@Override
	public boolean build(final BaseActivity currentActivity, final ViewGroup viewGroup, AdZone adZone, final AdUnit adUnit, final AdEventDelegate listener) {
		if (currentActivity == null || viewGroup == null || adUnit == null || WebPageRenderer.isBlank(adUnit.getProviderId())) {
			return false;
		}

		final String imageUrl = adUnit.getProviderId().trim();
		final int width = WebPageRenderer.toPixels(currentActivity, adUnit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		final int height = WebPageRenderer.toPixels(currentActivity, adUnit.getHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);

		new InlineAsyncTask() {
			@Override
			protected Object doInBackground(Void... params) {
				return ImageLoader.getImage(currentActivity, imageUrl);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (!(result instanceof Bitmap)) {
					if (listener != null) {
						listener.failure();
					}
					return;
				}

				ImageView imageView = new ImageView(currentActivity);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap((Bitmap) result);
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (listener != null) {
							listener.click();
						}
						WebPageRenderer.openUrl(currentActivity, adUnit.getActionUrl());
					}
				});

				viewGroup.removeAllViews();
				viewGroup.addView(imageView);
				viewGroup.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.success(true);
				}
			}
		}.execute();
		return true;
	}
}
