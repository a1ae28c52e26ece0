package com.evrorex.custommap.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrorex.custommap.map.CustomMapView;
import com.evrorex.custommap.map.ExhibitionConfig;
import com.evrorex.custommap.map.Exhibitor;
import com.evrorex.custommap.map.TileView;
import com.evrorex.custommap.view.TiledScrollViewWorker.ZoomLevel;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The floor map: the tiles of the current zoom level with the booths drawn over them. Drag scrolls,
 * a pinch changes the level, a tap selects the booth under it.
 * <p>
 * Booths are in default level coordinates; level L shows them 2^L times larger, and every level is
 * drawn at the screen factor on top of that. The view keeps the default level point shown at its
 * centre, so zooming and resizing keep the same place in view.
 */
public class TiledScrollView extends FrameLayout implements TiledScrollViewWorker.OnTileLoaded {
	private EnumMap<ZoomLevel, ConfigurationSet> sets = new EnumMap<ZoomLevel, ConfigurationSet>(ZoomLevel.class);
	private ExhibitionConfig config;
	private TiledScrollViewWorker worker;
	private ZoomLevel zoomLevel = ZoomLevel.DEFAULT;
	private float screenFactor = 1;
	private float centerX, centerY;
	/**
	 * Raised whenever the loaded tiles no longer fit (level or screen factor changed), so tiles
	 * still loading for the old ones are dropped.
	 */
	private int generation = 0;
	private HashMap<String, TileView> tiles = new HashMap<String, TileView>();
	private HashSet<String> pending = new HashSet<String>();
	/**
	 * The columns (left to right) and rows (top to bottom) of the tiles in view.
	 */
	private Rect inView = new Rect();
	private CustomMapView overlay;
	private MapScrollView scrollView;

	public TiledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = new MapScrollView(context);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addConfigurationSet(ZoomLevel level, ConfigurationSet set) {
		sets.put(level, set);
	}

	public void setConfig(ExhibitionConfig config) {
		this.config = config;
		if (overlay != null) {
			scrollView.removeView(overlay);
		}
		overlay = new CustomMapView(getContext(), config, 1 << zoomLevel.ordinal());
		scrollView.addView(overlay);
	}

	/**
	 * Starts the tile loader for the sets added so far and shows the middle of the map.
	 */
	public void initWorker() {
		worker = new TiledScrollViewWorker(getContext(), sets);
		ConfigurationSet set = sets.get(ZoomLevel.DEFAULT);
		if (set != null) {
			centerX = set.getImageWidth() / 2f;
			centerY = set.getImageHeight() / 2f;
		}
	}

	/**
	 * Scales every level so the default level fits the view (the display before the first
	 * layout), never below its own size, and lays the tiles out again.
	 */
	public void calculateDefaultScreenFactor() {
		ConfigurationSet set = sets.get(ZoomLevel.DEFAULT);
		if (set == null || set.getImageWidth() <= 0 || set.getImageHeight() <= 0) {
			return;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float width = scrollView.getWidth() > 0 ? scrollView.getWidth() : metrics.widthPixels;
		float height = scrollView.getHeight() > 0 ? scrollView.getHeight() : metrics.heightPixels;
		screenFactor = Math.max(1, Math.min(width / set.getImageWidth(), height / set.getImageHeight()));
		for (ConfigurationSet s : sets.values()) {
			s.setScreenFactor(screenFactor);
		}
		clearTiles();
		update();
	}

	public void zoomIn() {
		if (zoomLevel.ordinal() < ZoomLevel.values().length - 1) {
			setZoomLevel(ZoomLevel.values()[zoomLevel.ordinal() + 1], scrollView.getWidth() / 2f, scrollView.getHeight() / 2f);
		}
	}

	/**
	 * Selects the exhibitor and centres it; null clears the selection and centres the map.
	 */
	public void centerExhibitor(Exhibitor exhibitor) {
		select(exhibitor);
		if (exhibitor != null) {
			RectF bounds = new RectF();
			exhibitor.getPath().computeBounds(bounds, true);
			centerX = bounds.centerX();
			centerY = bounds.centerY();
		} else if (sets.get(ZoomLevel.DEFAULT) != null) {
			centerX = sets.get(ZoomLevel.DEFAULT).getImageWidth() / 2f;
			centerY = sets.get(ZoomLevel.DEFAULT).getImageHeight() / 2f;
		}
		update();
	}

	public MapScrollView getScrollView() {
		return scrollView;
	}

	@Override
	public void tileLoaded(int generation, Tile tile, TileView view) {
		String key = tile.getX() + "_" + tile.getY();
		pending.remove(key);
		if (view != null && generation == this.generation && inView.contains(tile.getX(), tile.getY()) && !tiles.containsKey(key)) {
			tiles.put(key, view);
			// Tiles go below the booth overlay.
			scrollView.addView(view, 0);
		}
	}

	/**
	 * Pixels per default level unit at the current level.
	 */
	private float factor() {
		return screenFactor * (1 << zoomLevel.ordinal());
	}

	/**
	 * Changes the level keeping the map point under (x, y) of the view in place.
	 */
	private void setZoomLevel(ZoomLevel level, float x, float y) {
		float w = scrollView.getWidth() / 2f, h = scrollView.getHeight() / 2f;
		float anchorX = centerX + (x - w) / factor(), anchorY = centerY + (y - h) / factor();
		zoomLevel = level;
		centerX = anchorX - (x - w) / factor();
		centerY = anchorY - (y - h) / factor();
		if (overlay != null) {
			overlay.setScale(1 << level.ordinal());
		}
		clearTiles();
		update();
	}

	private void select(Exhibitor exhibitor) {
		if (config == null) {
			return;
		}
		for (Exhibitor e : config.getExhibitors()) {
			e.setSelected(e == exhibitor);
		}
		if (overlay != null) {
			overlay.invalidate();
		}
	}

	private void clearTiles() {
		generation++;
		for (TileView view : tiles.values()) {
			scrollView.removeView(view);
		}
		tiles.clear();
		pending.clear();
	}

	/**
	 * Scrolls to the centre point (kept inside the map, or the map centred when smaller than the
	 * view), then places the overlay and loads the tiles in view.
	 */
	private void update() {
		ConfigurationSet set = worker == null ? null : worker.getSet(zoomLevel);
		int width = scrollView.getWidth(), height = scrollView.getHeight();
		if (set == null || width == 0 || height == 0) {
			return;
		}
		float f = factor();
		int x = clamp(Math.round(centerX * f - width / 2f), Math.round(set.getImageWidth() * screenFactor), width);
		int y = clamp(Math.round(centerY * f - height / 2f), Math.round(set.getImageHeight() * screenFactor), height);
		centerX = (x + width / 2f) / f;
		centerY = (y + height / 2f) / f;
		scrollView.scrollTo(x, y);
		placeOverlay();
		loadTiles(set, x, y, width, height);
	}

	private static int clamp(int scroll, int content, int view) {
		if (content <= view) {
			return (content - view) / 2;
		}
		return Math.max(0, Math.min(scroll, content - view));
	}

	/**
	 * The overlay covers only the view, so its software layer stays screen sized. It is laid out
	 * over the visible part of the level in unscaled pixels (which is what it culls by) and scrolled
	 * and scaled by the screen factor about the level origin so it draws over the tiles.
	 */
	private void placeOverlay() {
		if (overlay == null) {
			return;
		}
		int left = Math.round(scrollView.getScrollX() / screenFactor);
		int top = Math.round(scrollView.getScrollY() / screenFactor);
		overlay.layout(left, top, left + (int) Math.ceil(scrollView.getWidth() / screenFactor), top + (int) Math.ceil(scrollView.getHeight() / screenFactor));
		overlay.scrollTo(left, top);
		overlay.setPivotX(-left);
		overlay.setPivotY(-top);
		overlay.setScaleX(screenFactor);
		overlay.setScaleY(screenFactor);
	}

	/**
	 * Requests the tiles in view that are neither loaded nor loading, and drops those out of view.
	 */
	private void loadTiles(ConfigurationSet set, int x, int y, int width, int height) {
		float tileWidth = set.getTileWidth() * screenFactor, tileHeight = set.getTileHeight() * screenFactor;
		int firstColumn = Math.max(0, (int) Math.floor(x / tileWidth));
		int lastColumn = Math.min(set.getColumns() - 1, (int) Math.floor((x + width - 1) / tileWidth));
		int firstRow = Math.max(0, (int) Math.floor(y / tileHeight));
		int lastRow = Math.min(set.getRows() - 1, (int) Math.floor((y + height - 1) / tileHeight));
		// Rect.contains excludes right and bottom.
		inView.set(firstColumn, firstRow, lastColumn + 1, lastRow + 1);

		Iterator<Map.Entry<String, TileView>> it = tiles.entrySet().iterator();
		while (it.hasNext()) {
			TileView view = it.next().getValue();
			if (!inView.contains(view.getTile().getX(), view.getTile().getY())) {
				scrollView.removeView(view);
				it.remove();
			}
		}
		for (int row = firstRow; row <= lastRow; row++) {
			for (int column = firstColumn; column <= lastColumn; column++) {
				String key = column + "_" + row;
				if (!tiles.containsKey(key) && pending.add(key)) {
					worker.load(generation, set, new Tile(column, row), this);
				}
			}
		}
	}

	/**
	 * The scrolling surface holding the tiles and the booth overlay.
	 */
	public class MapScrollView extends ViewGroup {
		private ScaleGestureDetector scaleDetector;
		private float scale;
		private float downX, downY, lastX, lastY;
		private boolean dragging, multiTouch;
		private int touchSlop;

		public MapScrollView(Context context) {
			super(context);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScaleBegin(ScaleGestureDetector detector) {
					scale = 1;
					return true;
				}

				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					scale *= detector.getScaleFactor();
					return true;
				}

				@Override
				public void onScaleEnd(ScaleGestureDetector detector) {
					// A pinch moves one level at most, about the fingers.
					int level = zoomLevel.ordinal() + (scale > 1.25f ? 1 : scale < 0.8f ? -1 : 0);
					if (level != zoomLevel.ordinal() && level >= 0 && level < ZoomLevel.values().length) {
						setZoomLevel(ZoomLevel.values()[level], detector.getFocusX(), detector.getFocusY());
					}
				}
			});
		}

		/**
		 * Fits the map to the view again, keeping the same centre; used when the size changes.
		 */
		public void reset() {
			calculateDefaultScreenFactor();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Views are removed and added, so not inside this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					reset();
				}
			});
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width, height;
				if (child instanceof TileView) {
					ConfigurationSet set = worker.getSet(zoomLevel);
					Tile tile = ((TileView) child).getTile();
					width = tileEnd(tile.getX(), set.getTileWidth(), set.getImageWidth()) - tileStart(tile.getX(), set.getTileWidth());
					height = tileEnd(tile.getY(), set.getTileHeight(), set.getImageHeight()) - tileStart(tile.getY(), set.getTileHeight());
				} else {
					width = (int) Math.ceil(getMeasuredWidth() / screenFactor);
					height = (int) Math.ceil(getMeasuredHeight() / screenFactor);
				}
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof TileView) {
					ConfigurationSet set = worker.getSet(zoomLevel);
					Tile tile = ((TileView) child).getTile();
					child.layout(tileStart(tile.getX(), set.getTileWidth()), tileStart(tile.getY(), set.getTileHeight()),
							tileEnd(tile.getX(), set.getTileWidth(), set.getImageWidth()), tileEnd(tile.getY(), set.getTileHeight(), set.getImageHeight()));
				}
			}
			placeOverlay();
		}

		private int tileStart(int index, int size) {
			return Math.round(index * size * screenFactor);
		}

		/**
		 * Edge tiles end with the image.
		 */
		private int tileEnd(int index, int size, int image) {
			return Math.round(Math.min((index + 1) * size, image) * screenFactor);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			scaleDetector.onTouchEvent(event);
			float x = event.getX(), y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				dragging = false;
				multiTouch = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!multiTouch && (dragging || Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					dragging = true;
					centerX -= (x - lastX) / factor();
					centerY -= (y - lastY) / factor();
					lastX = x;
					lastY = y;
					update();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging && !multiTouch && config != null) {
					// The tap in default level coordinates, which the booth paths use.
					select(config.locate(Math.round((x + getScrollX()) / factor()), Math.round((y + getScrollY()) / factor())));
				}
				break;
			}
			return true;
		}
	}
}
