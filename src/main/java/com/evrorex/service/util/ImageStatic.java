/*
 * A process-wide registry that maps names to ImageInfo entries, split into bitmaps and .wav
 * sounds. Callers first load lists through addImages or addWaves; addImages also marks the session
 * as loaded. Lookups then return a bitmap by its exact name, or a sound's absolute path by its
 * case-insensitive name. getOptimizedImage prefers the "@2x" variant of a .png name and falls back
 * to the plain one.
 */
package com.evrorex.service.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;

public class ImageStatic {
    private static ImageStatic instance = new ImageStatic();
    /**
     * Keyed by the name exactly as given, so image lookups are case-sensitive.
     */
    private CompactMap<String,ImageInfo> staticImages = new CompactMap<String,ImageInfo>();
    /**
     * Keyed by the lowercased name; getStaticWave lowercases its argument to match.
     */
    private CompactMap<String,ImageInfo> staticWaves = new CompactMap<String,ImageInfo>();

    protected ImageStatic() {

    }

    public static ImageStatic getInstance() {
        return instance;
    }

    /*
    Returns the image if available otherwise null
     */
    public synchronized Bitmap getImage(String image, BaseActivity activity) {
        Bitmap bm = null;

        if (staticImages.containsKey(image)) {
            ImageInfo imgSM = staticImages.get(image);
            bm = imgSM.getBitMap(activity);
        }

        return bm;
    }

    public Bitmap getOptimizedImage(String imageURL, BaseActivity activity) {
        if (imageURL == null) return null;
        String temp = imageURL.replace(".png", "@2x.png");
        Bitmap bm = getImage(temp, activity);
        if (bm == null) {
            bm = getImage(imageURL, activity);
        }
        return bm;
    }

    /*
    Add images; .wav files are stored as waves
     */
    public void addImages(Context context, ArrayList<ImageInfo> images, boolean isAssets, boolean isStaticImages) {
        // A null or empty list changes nothing, not even the session flags; otherwise the flags
        // are set before any entry is stored.
        if (images != null && images.size() > 0) {
            if(isAssets) {
                Session.getInstance().setAssetsAlreadyLoaded(true);
            }
            if(isStaticImages) {
                Session.getInstance().setImagesAlreadyLoaded(context, true);
            }

            for (ImageInfo bmSM : images) {
                // The check ignores case and matches ".wav" anywhere in the name; a later entry
                // with the same key replaces the earlier one.
                if (bmSM.getBitMapName().toLowerCase().contains(".wav")) {
                    staticWaves.put(bmSM.getBitMapName().toLowerCase(), bmSM);
                } else {
                    
                    staticImages.put(bmSM.getBitMapName(), bmSM);
                }
            }
        }
    }

    /*
    Add waves
     */
    public void addWaves(Context context, ArrayList<ImageInfo> waves) {

            // Unlike addImages, every entry goes to the sound map whatever its extension, and the
            // list must not be null.
            for (ImageInfo bmSM : waves) {
                staticWaves.put(bmSM.getBitMapName().toLowerCase(), bmSM);
            }
    }

    public String getStaticWave(String name) {
        // Returns the entry's absolute path rather than the entry itself; name must not be null.
        if (staticWaves.containsKey(name.toLowerCase())) {
            return staticWaves.get(name.toLowerCase()).getAbsolutePath();
        }
        return null;
    }
    public int getImageCount() {
        return staticImages.size();
    }
}
