package com.evrorex.mapv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;

/**
 * Keeps the decoded artwork tiles so panning back over a tile does not decode it again. The cache
 * holds at most an eighth of the heap; TileMapView clears it when it changes level.
 */
public class DrawableManager {
	
	private static DrawableManager instance = new DrawableManager();
	
	private LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, BitmapDrawable value) {
			return value.getBitmap().getByteCount();
		}
	};
	
	private DrawableManager() {
	}
	
	public static DrawableManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns the tile image, decoding it on the first request; null when the file is missing or
	 * cannot be decoded.
	 */
	public synchronized BitmapDrawable get(Context context, File file) {
		BitmapDrawable drawable = cache.get(file.getPath());
		if (drawable == null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				drawable = new BitmapDrawable(context.getResources(), bitmap);
				cache.put(file.getPath(), drawable);
			}
		}
		return drawable;
	}
	
	public synchronized void clear() {
		cache.evictAll();
	}

}
