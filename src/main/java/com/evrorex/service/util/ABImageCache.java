/*
 * Image cache keyed by URL that holds bitmaps through weak references, so the garbage collector
 * may drop them. It falls back to external storage through IOHelper and can optionally save images
 * there. Failures in get and put are swallowed, so callers see at most a null result.
 */
package com.evrorex.service.util;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ABImageCache {
    
    private static ABImageCache instance = new ABImageCache();
	
    private ABImageCache() { }
    
    
    public static ABImageCache getInstance() {
        return instance;
    }
    
    
    private HashMap<String, WeakReference<Bitmap>> references = new HashMap<String, WeakReference<Bitmap>>();
    
   public Bitmap get(String imageUrl) {
        Bitmap image = null;
        try {
        
		    //do we have the image in cache memory hashtable?
		    if (references.containsKey(imageUrl) && references.get(imageUrl).get() != null)
		    	image = references.get(imageUrl).get();
		    
		    //do we have the image on disk?
		    if (image == null) {
		        // Whatever this returns, including null, is stored as a weak reference, so a later
		        // miss reads the disk again.
		        image = IOHelper.readImageFromExternalStorage(imageUrl);
		        
		        references.put(imageUrl, new WeakReference<Bitmap>(image));
		    }
        } catch (Throwable throwable) {
            
        }
	    
	    // Null when the image is in neither memory nor storage, or when any throwable occurred
	    // before it was found.
	    return image;
    }

   public void put(Bitmap image, String imageUrl, boolean saveToFile) {
	    try {
	        //cache to file
            if (saveToFile) {
                IOHelper.writeImageToExternalStorage(image, imageUrl);
            }
            
            references.put(imageUrl, new WeakReference<Bitmap>(image));
	    } catch (Throwable throwable) {
	        
	    }
    }
}
