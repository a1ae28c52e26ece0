package com.evrorex.custommap.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrorex.custommap.map.TileView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the tile sets of the zoom levels and loads tiles for TiledScrollView on one background
 * thread, handing each loaded TileView back on the UI thread.
 */
public class TiledScrollViewWorker {
	/**
	 * The zoom levels; each one doubles the size of the one before it.
	 */
	public enum ZoomLevel {
		DEFAULT, LEVEL_1, LEVEL_2, LEVEL_3
	}

	/**
	 * Called on the UI thread with the loaded view, or with null when the tile could not be read.
	 */
	public interface OnTileLoaded {
		void tileLoaded(int generation, Tile tile, TileView view);
	}

	private Context context;
	private EnumMap<ZoomLevel, ConfigurationSet> sets = new EnumMap<ZoomLevel, ConfigurationSet>(ZoomLevel.class);
	private Handler handler = new Handler(Looper.getMainLooper());
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public TiledScrollViewWorker(Context context, Map<ZoomLevel, ConfigurationSet> sets) {
		this.context = context;
		this.sets.putAll(sets);
		// The thread ends when idle, so a closed map leaves none behind.
		executor.allowCoreThreadTimeOut(true);
	}

	public ConfigurationSet getSet(ZoomLevel level) {
		return sets.get(level);
	}

	public void load(final int generation, final ConfigurationSet set, final Tile tile, final OnTileLoaded listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				TileView view = null;
				try {
					view = new TileView(context, set, tile);
				} catch (IOException e) {
					Log.e("TiledScrollViewWorker", e.getMessage());
				}
				final TileView result = view;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.tileLoaded(generation, tile, result);
					}
				});
			}
		});
	}
}
