/*
 * Fixed cache categories, each carrying a numeric id, a short code, a label, a lifetime and a size
 * value, all read through getters.
 */
package com.evrorex.service.util;

/**
 * Enumeration that defines the types of caches that the app maintains:
 *  - images
 *  - feeds
 *  - stories
 */
public enum CacheType {

    /**
     * Both image entries share numeric id 1 and the label "Images", so only the short code tells
     * them apart.
     */
    IMAGES_DYNAMIC_LARGE(1, "IML", "Images", 60 * 60, 2),
    IMAGES_DYNAMIC(1, "IM", "Images", 60 * 60, 2),    // 60 Minutes
    FEED(2, "FE", "Feed", 60 * 60, 1),                // 60 Minutes
    STORY(3, "ST", "Story", 60 * 60, 20)              // 60 Minutes
    ;


    private final int intId;
    private final String strId;
    private final String description;
    /**
     * Every entry sets this to 60 * 60, which is 3600.
     */
    private final int cacheTime;
    private final int cacheSize;

    CacheType(int intId, String strId, String description, int cacheTime, int cacheSize) {
        this.intId = intId;
        this.strId = strId;
        this.description = description;
        this.cacheTime = cacheTime;
        this.cacheSize = cacheSize;
    }


    public int getIntId() {
        return intId;
    }

    public String getStrId() {
        return strId;
    }

    public String getDescription() {
        return description;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public int getCacheSize() {
        return cacheSize;
    }

}
