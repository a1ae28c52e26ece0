package com.evrorex.mapv2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.evrorex.service.util.IOHelper;

import java.io.File;

/**
 * Builds the PS2 map image of one zoom level from the artwork tiles unzipped from the map's
 * artworkPackage: artworkDirectory/artworkTileName, where %zoom% is the level and %x% and %y% the
 * tile column and row from 0, e.g. "indar/tile_%zoom%_%x%_%y%.png" gives "indar/tile_2_5_3.png".
 * Only tiles that meet the viewport are loaded; the others are empty layers.
 */
public class TileHelper {
	
	/**
	 * Map units per pixel at each level from 0 to 4: level 0 draws the 8192-unit grid in 512 pixels
	 * and each level doubles it.
	 */
	public static float[] scaleFactors = new float[] {16f, 8f, 4f, 2f, 1f};
	
	private static final String DEFAULT_TILE_NAME = "%zoom%_%x%_%y%.png";
	
	/**
	 * Returns a LayerDrawable with one layer per tile, bounded by the full size of the level.
	 */
	public static Drawable getTiledDrawable(Context context, Rect viewport, int level, MapConfiguration configuration) {
		int width = Math.round(configuration.getWidth() / scaleFactors[level]);
		int height = Math.round(configuration.getHeight() / scaleFactors[level]);
		int tile = configuration.getTileSize();
		int columns = columns(width, tile), rows = columns(height, tile);
		Drawable[] layers = new Drawable[columns * rows];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new ColorDrawable(Color.TRANSPARENT);
		}
		LayerDrawable result = new LayerDrawable(layers);
		result.setPaddingMode(LayerDrawable.PADDING_MODE_STACK);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				// Each layer is one tile at its place; the insets may go negative past the edge.
				int i = y * columns + x;
				result.setLayerSize(i, tile, tile);
				result.setLayerInset(i, x * tile, y * tile, width - (x + 1) * tile, height - (y + 1) * tile);
			}
		}
		result.setBounds(0, 0, width, height);
		refreshDrawable(context, result, viewport, level, configuration);
		return result;
	}
	
	/**
	 * Loads the tiles that meet the viewport and empties the others. Returns true when a layer
	 * changed; false when nothing changed or the drawable was built for another level.
	 */
	public static boolean refreshDrawable(Context context, LayerDrawable drawable, Rect viewport, int level, MapConfiguration configuration) {
		int tile = configuration.getTileSize();
		int columns = columns(Math.round(configuration.getWidth() / scaleFactors[level]), tile);
		int rows = columns(Math.round(configuration.getHeight() / scaleFactors[level]), tile);
		if (columns * rows != drawable.getNumberOfLayers()) {
			return false;
		}
		String directory = configuration.getArtworkDirectory() == null ? "" : configuration.getArtworkDirectory();
		String name = configuration.getArtworkTileName();
		if (name == null || name.trim().length() == 0) {
			name = DEFAULT_TILE_NAME;
		}
		File folder = new File(IOHelper.getExternalDirectory(), directory);
		boolean changed = false;
		Rect bounds = new Rect();
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				int i = y * columns + x;
				bounds.set(x * tile, y * tile, (x + 1) * tile, (y + 1) * tile);
				boolean loaded = !(drawable.getDrawable(i) instanceof ColorDrawable);
				if (Rect.intersects(bounds, viewport)) {
					if (!loaded) {
						String file = name.replace("%zoom%", "" + level).replace("%x%", "" + x).replace("%y%", "" + y);
						Drawable d = DrawableManager.getInstance().get(context, new File(folder, file));
						if (d != null) {
							drawable.setDrawable(i, d);
							changed = true;
						}
					}
				} else if (loaded) {
					drawable.setDrawable(i, new ColorDrawable(Color.TRANSPARENT));
					changed = true;
				}
			}
		}
		if (changed) {
			drawable.invalidateSelf();
		}
		return changed;
	}
	
	private static int columns(int size, int tile) {
		return tile > 0 && size > 0 ? (size + tile - 1) / tile : 0;
	}

}
