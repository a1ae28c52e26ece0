/*
 * Returns a bitmap for an image reference: strings that URLUtil does not treat as valid URLs go to
 * ImageStatic, while valid URLs are checked in ABImageCache first and fetched over HTTP only on a
 * miss.
 */
package com.evrorex.ui.builder.template;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.evrorex.service.util.ABImageCache;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.framework.BaseActivity;

public class ImageLoader {

	public static Bitmap getImage(BaseActivity activity, String imageURL) {
		Bitmap bm = null;
		if (imageURL != null) {
			if (!URLUtil.isValidUrl(imageURL)){
				try {								
					bm = ImageStatic.getInstance().getImage(imageURL, activity);
				} catch (Exception e) {}
			} else {
				try {								
					bm = null;
					bm = ABImageCache.getInstance().get(imageURL);
					if (bm == null){
						bm = HttpClientHelper.getInstance().getImage(imageURL);
						if (bm != null){
							// Only successful downloads are cached; any exception is swallowed, so
							// callers get null for a null reference, a cache miss that fails to
							// download, or an error.
							ABImageCache.getInstance().put(bm, imageURL, true); 
						}
					}
				} catch (Exception e) {}							
			}				
		}

		return bm;
	}	

	
}
