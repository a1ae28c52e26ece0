/*
 * Holds one cached object with its type, a lifetime in seconds and the creation time. ABCache
 * hands these out, and isValid() decides whether the object may still be used.
 */
package com.evrorex.service.util;

import android.graphics.Bitmap;

public class ABCacheEntry {
    
    private CacheType cacheType;
    private Object obj;
    private int cacheTime;
    /**
     * Stamped in milliseconds when the entry is built, so replacing an entry restarts its age.
     */
    private long created = System.currentTimeMillis();
    

    public ABCacheEntry(CacheType cacheType, Object obj, int cacheTime) {
        this.cacheType = cacheType;
        this.obj = obj;
        this.cacheTime = cacheTime;
    }
    
    
    public boolean isValid() {
        boolean isValid = true;
        boolean recycled = false;
        
        if (obj != null) {
            if (obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap)obj;
                if (bitmap.isRecycled())
                    recycled = true;
            }
        }

        // Type-level time 0 disables caching for the type, but age is compared with this entry's
        // own lifetime. Integer division truncates: with cacheTime 60, an age of 59,999 ms gives
        // 59 and is valid, while 60,000 ms gives 60 and is not. A recycled bitmap is never valid.
        if ((obj != null) && 
                (cacheType.getCacheTime() > 0) && 
                    (((System.currentTimeMillis() - created) / 1000) < cacheTime) &&
                        (recycled == false)) {
            isValid = true;
        }
        else {
            isValid = false;
        }
        
        return isValid;
    }
    
    
    public CacheType getCacheType() {
        return this.cacheType;
    }
    
    
    public Object getObj() {
        return this.obj;
    }
}
