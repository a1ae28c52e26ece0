/*
 * Stands in, for the host only, for the Android 16 class android.app.wallpaper.WallpaperDescription: Robolectric
 * 4.18.1's ShadowWallpaperManager refers to it, but the SDK 35 android-all the app runs on has none, so without it
 * WallpaperManager cannot even load. Only what that shadow calls. Not part of the app.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
