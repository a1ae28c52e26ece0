/*
 * Process-wide in-memory cache split by CacheType, each type getting its own least-recently-used
 * map capped at that type's size. IMAGES_DYNAMIC is the exception: its bitmaps go to and come from
 * external storage through IOHelper rather than memory. Every public method is synchronized on the
 * single instance. Readers get an ABCacheEntry and must check isValid(), because a miss also
 * returns an entry.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ABCache {
    
    /**
     * Created at class load; the field initializers for cacheMap and the load factor run before
     * this constructor body.
     */
    private static ABCache instance = new ABCache();
    
    
    private ABCache() {
        for (CacheType cacheType: CacheType.values()) {
            // The capacity is sized so the map never rehashes before eviction starts, e.g. size
            // 100 gives ceil(100 / 0.75) + 1 = 135. Access order makes get() move an entry to the
            // end, so the eldest is the least recently read.
            LinkedHashMap<String, ABCacheEntry> lhm = new LinkedHashMap<String, ABCacheEntry>(
                    (int)Math.ceil(cacheType.getCacheSize() / HASHTABLE_LOAD_FACTOR) + 1,
                    HASHTABLE_LOAD_FACTOR,
                    true  // true to order according to least recently accessed 
                    ) {
                private static final long serialVersionUID = 1L;
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, ABCacheEntry> eldest) {
                    // Checked after each put. Each map holds one type, so this caps the map at
                    // that type's size: with a limit of 3, a fourth put drops the least recently
                    // used key.
                    return size() > eldest.getValue().getCacheType().getCacheSize();
                }
            };           
            cacheMap.put(cacheType.getStrId(), lhm);
        }
    }
    
    
    public static ABCache getInstance() {
        return instance;
    }
    
    
    /**
     * Keyed by CacheType.getStrId(); it is filled once in the constructor.
     */
    private HashMap<String, LinkedHashMap<String, ABCacheEntry>> cacheMap = new HashMap<String, LinkedHashMap<String, ABCacheEntry>>();
    private final float HASHTABLE_LOAD_FACTOR               = 0.75f;

    
   private LinkedHashMap<String, ABCacheEntry> getSpecificCache(CacheType cacheType) {
        return cacheMap.get(cacheType.getStrId());
    }

   
    /**
     * A miss never yields null: it yields an entry with a null object and time 0, which isValid()
     * reports as invalid.
     */
    public synchronized ABCacheEntry getCacheEntry(CacheType cacheType, String cacheKey) {
        ABCacheEntry entry;
        if (cacheType == CacheType.IMAGES_DYNAMIC) {
            // Dynamic images are read from storage on every call. The entry is stamped now with
            // the type's full cache time, so its age always starts at zero.
            Bitmap bm = IOHelper.readImageFromExternalStorage(cacheKey);
            entry = new ABCacheEntry(cacheType, bm, CacheType.IMAGES_DYNAMIC.getCacheTime());
        } else {
            LinkedHashMap<String, ABCacheEntry> specificCache = getSpecificCache(cacheType);
            // containsKey does not change recency, but the following get does.
            if (specificCache.containsKey(cacheKey))
                entry = specificCache.get(cacheKey);
            else
                entry = new ABCacheEntry(cacheType, null, 0);
        }
        return entry;
    }


    /**
     * Uses the type's default lifetime in seconds.
     */
    public synchronized void setCacheEntry(Context context, CacheType cacheType, String cacheKey, Object obj) {
        setCacheEntry(context, cacheType, cacheKey, obj, cacheType.getCacheTime());
    }
    
    
    public synchronized void setCacheEntry(Context context, CacheType cacheType, String cacheKey, Object obj, int cacheTime) {
        if (cacheType == CacheType.IMAGES_DYNAMIC) {
            // The cacheTime argument is ignored here, and obj must be a Bitmap or the cast throws.
            IOHelper.writeImageToExternalStorage((Bitmap)obj, cacheKey);
        } else {
            LinkedHashMap<String, ABCacheEntry> specificCache = getSpecificCache(cacheType);
            ABCacheEntry entry = new ABCacheEntry(cacheType, obj, cacheTime);
            // Replaces any entry under the same key with a fresh timestamp and may evict the
            // eldest.
            specificCache.put(cacheKey, entry);
        }
    }

    
    public synchronized void removeCacheEntry(CacheType cacheType, String cacheKey) {
        // Dynamic images are left on external storage.
        if (cacheType != CacheType.IMAGES_DYNAMIC) {
            LinkedHashMap<String, ABCacheEntry> specificCache = getSpecificCache(cacheType);
            if (specificCache != null)
                specificCache.remove(cacheKey);
        }
    }
}
