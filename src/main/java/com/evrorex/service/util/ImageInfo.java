/*
 * Pairs an image's relative name with its absolute path on disk and decodes it on demand, reusing
 * bitmaps cached in the activity's map keyed by absolute path. Cached bitmaps that were recycled
 * are evicted and decoded again, and every error yields null instead of an exception.
 */
package com.evrorex.service.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.Iterator;

public class ImageInfo {
	private String bitMapName;
	private String absolutePath;
	
	public String getAbsolutePath() {
		return absolutePath;
	}

	public ImageInfo(String bitMapName, String absolutePath) {
		super();
		this.bitMapName = bitMapName;
		this.absolutePath = absolutePath;
	}

	public String getBitMapName() {
		return bitMapName;
	}


	/**
	 * Looks at each cached bitmap in its own try, then empties the activity's map; any Throwable
	 * is swallowed.
	 */
	public synchronized static void clearCache(BaseActivity baseActivity) {
		try {
			Iterator<Bitmap> bitmapIT = baseActivity.getBitmaps().values().iterator();
			Bitmap bitmap = null;
			while(bitmapIT.hasNext()) {
				bitmap = bitmapIT.next();
				try {
					bitmap.isRecycled();
				} catch(Throwable t) {
				}
			}
			baseActivity.getBitmaps().clear();
		} catch (Throwable t)
		{
			
		}
	}
	
	
	/**
	 * Returns null for an empty path or any decode error; a null activity skips both cache lookup
	 * and storage.
	 */
	public Bitmap getBitMap(BaseActivity baseActivity) {
		BitmapFactory.Options options = null;
		Bitmap bitMap = null;
		try {
			if(absolutePath == null || absolutePath.trim().length() == 0) {
				return bitMap;
			}
			
			if (baseActivity != null)
			{
				bitMap = baseActivity.getBitmaps().get(absolutePath); 
				if (bitMap != null)
				{
					// Recycled bitmaps are unusable, so they are dropped and decoded again below.
					if (bitMap.isRecycled())
					{
						bitMap = null;
						baseActivity.getBitmaps().remove(absolutePath);
					}
				}
			}
			if (bitMap == null)
			{
				options = new BitmapFactory.Options();
				options.inTempStorage = new byte[16000];
				options.inPurgeable = true;
				options.inSampleSize = 1;
				if (ActionBarBuilder.getInstance().isHolo()) {
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				} else {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				}
		
				options.inScaled = true;
				
				// Density scaling: at 320 dpi inDensity is 180 and the target 320, scaling about
				// 1.78 times; at 480 dpi it is 120 to 480, four times.
				options.inDensity = Math.round(320.0f * 180.0f / Session.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi);
				options.inTargetDensity = Session.getInstance().getApplicationContext().getResources().getDisplayMetrics().densityDpi;
				  bitMap = BitmapFactory.decodeFile(absolutePath, options);
		
				if (baseActivity != null)
				{
					// The result is stored even when decoding returned null.
					baseActivity.getBitmaps().put(absolutePath, bitMap);
				}
			}
		
		} catch (Throwable oome) {
		}
		return bitMap;
	}
	
	
	
	
	
	
	
}
