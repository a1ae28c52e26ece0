/*
 * Loads one bitmap off the UI thread and shows it in the given ImageView. doInBackground passes
 * its single argument to getImage. Plain names are read from the ImageStatic registry, while real
 * URLs go through ABImageCache, then an HTTP download, then a default drawable. onPostExecute then
 * sets the bitmap or hides the view.
 */
package com.evrorex.service.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.evrorex.ui.framework.BaseActivity;

public class LoadImagesAsyncTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView imView;
	/**
	 * Drawable id used when a URL cannot be loaded; only values above zero are decoded, so zero
	 * turns the fallback off.
	 */
	private int defaultImageResource;
	private boolean largeImages;
	private BaseActivity activity;

	public LoadImagesAsyncTask(BaseActivity activity, ImageView iv,
			int defaultImageResource, boolean largeImages) {
		this.imView = iv;
		this.defaultImageResource = defaultImageResource;
		this.largeImages = largeImages;
		this.activity = activity;
	}

	protected void onPreExecute() {
	}

	public synchronized Bitmap getImage(String imageURL) {
		Bitmap bm = null;
		if (imageURL != null) {
			// Strings that are not valid URLs are treated as registry names; the default drawable
			// is not used on this path, so an unknown name yields null.
			if (!URLUtil.isValidUrl(imageURL)) {
				try {
					bm = ImageStatic.getInstance().getImage(imageURL, activity);
				} catch (Exception e) {
				}
			} else {
				try {
					try {
						bm = ABImageCache.getInstance().get(imageURL);
						if (bm == null) {
							bm = HttpClientHelper.getInstance().getImage(imageURL);
							if (bm == null) {
								if (defaultImageResource > 0) {
									bm = BitmapFactory.decodeResource(
											imView.getResources(),
											defaultImageResource);
								}
							} else {
								// Only freshly downloaded bitmaps are put in the cache; the third
								// argument is the inverse of largeImages.
								ABImageCache.getInstance().put(bm, imageURL, !largeImages);
							}
						}
					} catch (Exception e) {
						if (defaultImageResource > 0) {
							bm = BitmapFactory.decodeResource(
									imView.getResources(), defaultImageResource);
						}
					}
				} catch (Exception e) {
					// Reached only if decoding the default drawable inside the inner catch throws
					// in turn.
					Log.e(LogHelper.getLog(), "Default Image not found:" + defaultImageResource);
				}

			}
		}
		return bm;
	}

	protected Bitmap doInBackground(String... args) {
		Bitmap bitmap = null;
		// Any argument count other than one yields null, which makes onPostExecute hide the view.
		if (args.length != 1) {
			Log.e(LogHelper.getLog(), "Only ImageURL required");
		} else {
			bitmap = getImage(args[0]);
		}
		return bitmap;
	}

	protected void onPostExecute(Bitmap image) {
		try {
			// A null or recycled bitmap hides the view instead; if imView is null, the exception
			// this raises is swallowed.
			if (image != null && imView != null && image.isRecycled()==false) {
				imView.setImageBitmap(image);
			} else {
				imView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

}
