/*
 * Shows a pannable, pinch-zoomable tiled map and draws hex regions, region icons and a lettered
 * and numbered grid over it, all placed through one shared Matrix. Touch input changes the matrix
 * and saveScale; when a gesture ends far enough from the current tile level, init switches level,
 * rebuilds region paths with calculatePaths and loads a new tiled drawable. Smaller drifts instead
 * schedule a delayed refreshDrawable for the area now in view. onMeasure either fits the drawable
 * to the view or folds the level-change scaleFactor into the matrix, and dispatchDraw maps every
 * precomputed map-pixel shape through that matrix. The resizing flag blocks gesture and refresh
 * handling while a level switch runs.
 */
package com.evrorex.mapv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.evrorex.mapv2.hex.HexRegion;
import com.evrorex.mapv2.hex.Hexagon;
import com.evrorex.mapv2.hex.HexagonPattern;
import com.evrorex.mapv2.hex.MapManager;
import com.evrorex.mapv2.hex.regions.EdgeList;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.ui.ABActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * OnTouchListener based pan/zoom view that draws hex regions, a grid and icons over a tiled map.
 *
 */
public class TileMapView extends ImageView {

	/**
	 * Size of the current drawable or bitmap; onMeasure does nothing while either is 0.
	 */
	float bmWidth;
	float bmHeight;
	/**
	 * Size of the fitted image at saveScale 1, set in onMeasure; it decides whether the content is
	 * narrower or shorter than the view.
	 */
	float origWidth;
	float origHeight;
    Context context;
    /**
     * Posts the delayed tile refresh on the thread that created the view.
     */
    private Handler mHandler = new Handler();

    //pan state values
    Matrix matrix=new Matrix();

    /**
     * Gesture states stored in mode; CLICK is also used on ACTION_UP as the pixel threshold for a
     * tap.
     */
    static final int NONE=0;
    static final int DRAG=1;
    static final int ZOOM=2;
    static final int CLICK=3;

    int mode=NONE;

    //scale
    PointF last=new PointF();
    /**
     * Down position of the current gesture, used on ACTION_UP to tell a tap from a drag.
     */
    PointF start=new PointF();
    float minScale=1f;
    float maxScale=3f;
    /**
     * Scratch buffer for Matrix.getValues in the touch and scale handlers, allocated in
     * initializeTouch.
     */
    float[] m;
    /**
     * Zoom relative to the fitted image, kept inside minScale..maxScale and compared with
     * 2^mapScale to choose a tile level.
     */
    float saveScale=1f;
	/**
	 * View size, the centering margins from the fit, and right/bottom, the largest leftward and
	 * upward translations that pan clamping allows.
	 */
	float width, height, redundantXSpace, redundantYSpace, right, bottom;
    /**
     * Current tile zoom level; one level up doubles map pixel size, as used by the 1 << mapScale
     * terms.
     */
    private int mapScale = 0;
    /**
     * When true, onMeasure refits the drawable to the view; init clears it so a level change only
     * rescales the matrix.
     */
    private boolean reMeasure = true;
	/**
	 * Set while init runs from the touch handler; the scale listener, touch handler and refresh
	 * runnable return early while it is set.
	 */
	private boolean resizing = false;
	/**
	 * Ratio 2^oldLevel / 2^newLevel still to be applied to the matrix scale; onMeasure applies it
	 * once and resets it to 1.
	 */
	private float scaleFactor = 1.0f;
    ScaleGestureDetector mScaleDetector;
    private Drawable mDrawable;
    private Modules module;
    /**
     * Selects which region icons are drawn; dispatchDraw checks it against resource types, and
     * value 1 enables facility icons.
     */
    private ArrayList<Integer> options = new ArrayList<Integer>(Arrays.asList(1,2,3,4));
    /**
     * Icons looked up by keys built in dispatchDraw; a missing key means that icon is skipped.
     */
    private CompactMap<String,Bitmap> bitmaps = new CompactMap<String,Bitmap>();
    private MapConfiguration configuration = new MapConfiguration();

    /**
     * Grid cells per side; the grid spans CELL_COUNT cells of 512 map pixels each.
     */
    private final static int CELL_COUNT = 16;
    private boolean control = true;
    private boolean grid = true;
    
    public TileMapView(Context context) {
            super(context);
            initializeTouch(context);
    }

    public TileMapView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initializeTouch(context);
    }

    public TileMapView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initializeTouch(context);
    }

    /**
     * Switches to tile level mapScale. Example: going from level 1 to 2 gives scaleFactor 2/4 =
     * 0.5, so the matrix scale is halved to keep the on-screen size while the new tiles hold twice
     * the pixels. Paths are rebuilt first, then the viewport is computed with the pending factor
     * so the tiles requested fit the view after rescaling; onMeasure later folds scaleFactor into
     * the matrix.
     */
    public void init(int mapScale, boolean reSize) {
    	int oldScale = this.mapScale;
    	this.reMeasure  = reSize;

    	this.mapScale = mapScale;
    	float scale1 = (1 << oldScale)*1.0f;
    	float scale2 = (1 << mapScale)*1.0f;
    	this.scaleFactor = scale1/scale2;
    	calculatePaths(scaleFactor);
    	Rect viewRect = getViewPort(scaleFactor);
    	// Clears the drawable cache before tiles of the new level are built.
    	DrawableManager.getInstance().clear();
    	Drawable result = TileHelper.getTiledDrawable(getContext(), viewRect, this.mapScale, configuration);
    	this.setImageDrawable(result);
    	Log.e("scale", "Scale: " + scaleFactor);
    	this.invalidate();
    }

	/**
	 * Returns the visible area in map pixels of the current level, with scaleFactor applied to the
	 * matrix scale. Example: scale 2 and translation (-400, -100) on a 800x600 view give left 200,
	 * top 50, width 400, height 300.
	 */
	public Rect getViewPort(float scaleFactor) {
		float h[] = new float[9];
 		matrix.getValues(h);
 		
 		float scale = h[Matrix.MSCALE_X]*scaleFactor;

        float transX = h[Matrix.MTRANS_X];
        float transY = h[Matrix.MTRANS_Y];

 		int left = Math.round(transX / scale);
 		int top = Math.round(transY / scale);
 		int width = Math.round(this.getWidth()/scale);
  		int height = Math.round(this.getHeight()/scale);
 		// Translation is negative when panned right or down, so the negated values are the map
 		// offsets of the view's top-left.
 		Rect viewRect = new Rect((-left), (-top), (-left)+width, (-top)+height);
 		
 		// Negative insets grow the rectangle on every side, so tiles just outside the view are
 		// requested too.
 		viewRect.inset(-Math.round(128 / scale), -Math.round(128*scale));
 		
  		return viewRect;
	}

	/**
	 * Reloads tiles for the visible area into the current layered drawable without changing level;
	 * any other drawable type is left as is.
	 */
	public void refreshDrawable() {
        if (mDrawable instanceof LayerDrawable) {
            Rect viewRect = getViewPort(1.0F);
        	LayerDrawable result = (LayerDrawable)mDrawable;
            if(TileHelper.refreshDrawable(this.getContext(), result, viewRect, mapScale, configuration)) {
            }
        }
	}

    /**
     * Applies pinch zoom to the shared matrix while keeping saveScale within bounds and the
     * content inside its pan limits.
     */
    private class ScaleListener
    extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin( ScaleGestureDetector detector ) {
            // A pinch turns off dragging, so the touch handler ignores moves until the next
            // ACTION_DOWN.
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale( ScaleGestureDetector detector ) {
        	if(resizing) return false;

            // Each event is limited to a factor between 0.65 and 1.25, which damps sudden jumps.
            float mScaleFactor = (float)Math.min(
                    Math.max(.65f, detector.getScaleFactor()),
                    1.25);
            float origScale = saveScale;
            saveScale *= mScaleFactor;
            // When the bound is hit, the factor is recomputed to land exactly on it. Example:
            // saveScale 2.8 times 1.2 gives 3.36, so saveScale becomes 3 and the factor 3/2.8,
            // about 1.07.
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // Pan limits for the new zoom, the same formula as in onMeasure.
            right = width * saveScale - width - (2 * redundantXSpace * saveScale);
            bottom = height * saveScale - height - (2 * redundantYSpace * saveScale);
            // While the content is no wider or taller than the view, it scales about the view
            // center; otherwise it scales about the pinch focus.
            if (origWidth * saveScale <= width
                    || origHeight * saveScale <= height) {
                matrix.postScale(mScaleFactor, mScaleFactor, width / 2,
                        height / 2);
                // Only shrinking can push the content past its limits, so clamping runs only when
                // the factor is below 1.
                if (mScaleFactor < 1) {
                    matrix.getValues(m);
                    float x = m[Matrix.MTRANS_X];
                    float y = m[Matrix.MTRANS_Y];

                    if (mScaleFactor < 1) {
                        if (Math.round(origWidth * saveScale) < width) {
                            if (y < -bottom)
                                matrix.postTranslate(0, -(y + bottom));
                            else if (y > 0)
                                matrix.postTranslate(0, -y);
                        } else {
                            if (x < -right)
                                matrix.postTranslate(-(x + right), 0);
                            else if (x > 0)
                                matrix.postTranslate(-x, 0);
                        }
                    }
                }
            } else {
                matrix.postScale(mScaleFactor, mScaleFactor,
                		detector.getFocusX(), detector.getFocusY());

                // Translation is read back after scaling so it can be pulled inside [-right, 0]
                // and [-bottom, 0].
                matrix.getValues(m);
                float x = m[Matrix.MTRANS_X];
                float y = m[Matrix.MTRANS_Y];
                if (mScaleFactor < 1) {
                    if (x < -right)
                        matrix.postTranslate(-(x + right), 0);
                    else if (x > 0)
                        matrix.postTranslate(-x, 0);
                    if (y < -bottom)
                        matrix.postTranslate(0, -(y + bottom));
                    else if (y > 0)
                        matrix.postTranslate(0, -y);
                }
            }
            return true;
        }


    }

    /**
     * Sets up the gesture detector, the matrix scale type and the touch listener; all three
     * constructors call it.
     */
    public void initializeTouch(Context context) {
            super.setClickable(true);
            super.setFocusable(true);
            this.context=context;
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            matrix.setTranslate(1f, 1f);
            matrix.setScale(1f, 1f);
            m=new float[9];
            setImageMatrix(matrix);
            // ImageView draws with the shared matrix only under MATRIX scale type.
            setScaleType(ScaleType.MATRIX);

            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The scale detector sees every event first, even during a level switch, so
                    // its gesture state stays consistent.
                    mScaleDetector.onTouchEvent(event);
                    
                    if(resizing) return false;
                    
                    matrix.getValues(m);
                    float x = m[Matrix.MTRANS_X];
                    float y = m[Matrix.MTRANS_Y];
                    PointF curr = new PointF(event.getX(), event.getY());

                    // getAction, not getActionMasked, is used, so ACTION_POINTER_UP matches only
                    // when the pointer index bits are zero.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            last.set(event.getX(), event.getY());
                            start.set(last);
                            mode = DRAG;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mode == DRAG) {
                                float deltaX = curr.x - last.x;
                                float deltaY = curr.y - last.y;
                                float scaleWidth = Math.round(origWidth * saveScale);
                                float scaleHeight = Math.round(origHeight * saveScale);
                                // A drag that would leave the content's allowed range is shortened
                                // to stop at the edge. If the scaled content is narrower than the
                                // view, horizontal movement is dropped and only vertical is
                                // clamped; if it is shorter, the reverse.
                                if (scaleWidth < width) {
                                        deltaX = 0;
                                        if (y + deltaY > 0)
                                                deltaY = -y;
                                        else if (y + deltaY < -bottom)
                                                deltaY = -(y + bottom);
                                } else if (scaleHeight < height) {
                                        deltaY = 0;
                                        if (x + deltaX > 0)
                                                deltaX = -x;
                                        else if (x + deltaX < -right)
                                                deltaX = -(x + right);
                                } else {
                                        if (x + deltaX > 0)
                                                deltaX = -x;
                                        else if (x + deltaX < -right)
                                                deltaX = -(x + right);

                                        if (y + deltaY > 0)
                                                deltaY = -y;
                                        else if (y + deltaY < -bottom)
                                                deltaY = -(y + bottom);
                                }
                                matrix.postTranslate(deltaX, deltaY);
                                // Moves are measured from the last event, so clamped parts are
                                // lost rather than added back later.
                                last.set(curr.x, curr.y);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            mode = NONE;
                            int xDiff = (int) Math.abs(curr.x - start.x);
                            int yDiff = (int) Math.abs(curr.y - start.y);
                            // A release within 3 pixels of the down point on both axes counts as a
                            // click.
                            if( xDiff < CLICK && yDiff < CLICK )
                                performClick();
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            // Lifting a finger after a pinch ends both drag and zoom until the
                            // next ACTION_DOWN.
                            mode = NONE;
                            break;
                    }

                    boolean isBreak = false;
					float mapTrueScale = (1 << mapScale);
					// Level switching runs only when no gesture is active. Example: at level 0
					// (true scale 1) with saveScale 2.7, the gap 1.7 exceeds 0.5, so the new level
					// is round(2.7) - 1 = 2, clamped to 0..getMaxZoom().
					if(Math.abs(saveScale - mapTrueScale) > 0.5 && !resizing && mode == NONE)
					{
                        int newMapScale = Math.round(saveScale)-1;
                        newMapScale = Math.min(Math.max(0, newMapScale), configuration.getMaxZoom());
						if(newMapScale != mapScale) {
							isBreak = true;
							resizing = true;
							// resizing is set around init so the scale listener, this handler and
							// the refresh runnable ignore input while paths and tiles are rebuilt.
							init(newMapScale, false);
							resizing = false;    
		            	} 
	            	}
					// After a level switch, setImageMatrix is skipped here.
					if(!isBreak){
						if(Math.abs(saveScale - mapTrueScale) > 0.1) {
                            // Removing before posting debounces refreshes: only the last request
                            // within 200 ms runs.
                            mHandler.removeCallbacks(refreshRunnable);
		            		mHandler.postDelayed(refreshRunnable, 200);
		            	}
                        setImageMatrix(matrix);
                        invalidate();
					}
                    return true;
                }
            });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // Records the bitmap size used by the fit in onMeasure.
            bmWidth = bm.getWidth();
            bmHeight = bm.getHeight();
    }

	@Override
    public void setImageDrawable(Drawable d) {
		// Set before the super call, so a measure pass started from it already sees the new
		// drawable and its size.
		mDrawable = d;
		// Uses the drawable's bounds, so a drawable with empty bounds leaves the size 0 and stops
		// onMeasure early.
		bmWidth = d.getBounds().width();
		bmHeight = d.getBounds().height();
		super.setImageDrawable(d);
	}

    public void setMaxZoom(float x) {
            maxScale = x;
    }

    @Override
    protected void onMeasure(int parentWidth, int parentHeight) {
            super.onMeasure(parentWidth, parentHeight);
            // Without a known drawable size no fit can be computed.
            if(bmHeight == 0 || bmWidth == 0) return;
            
            // Fits the whole drawable at 95% of the view and centers it. Example: view 1000x800
            // and drawable 2000x2000 give scale min(0.5, 0.4) * 0.95 = 0.38, image 760x760,
            // margins 120 and 20, origWidth and origHeight 760.
            if(reMeasure) {
                width = MeasureSpec.getSize(parentWidth);
                height = MeasureSpec.getSize(parentHeight);

                //Fit to screen.
                float scale;
                float scaleX =  width / bmWidth;
                float scaleY = height / bmHeight;
                scale = Math.min(scaleX, scaleY);
                scale = scale*0.95f;
                matrix.setScale(scale, scale);
                setImageMatrix(matrix);
                // A refit resets the user zoom to 1.
                saveScale = 1f;

                redundantYSpace = height - (scale * bmHeight);
                redundantXSpace = width - (scale * bmWidth);
                redundantYSpace /= (float)2;
                redundantXSpace /= (float)2;

                // Post-translating after setScale centers the image without changing its scale.
                matrix.postTranslate(redundantXSpace, redundantYSpace);

                origWidth = width - 2 * redundantXSpace;
                origHeight = height - 2 * redundantYSpace;
                right = width * saveScale - width - (2 * redundantXSpace * saveScale);
                bottom = height * saveScale - height - (2 * redundantYSpace * saveScale);
                setImageMatrix(matrix);
            } else if(scaleFactor != 1.0f){
            	float[] h = new float[9];
           		matrix.getValues(h);
           		float scale = h[Matrix.MSCALE_X]*scaleFactor;
           		h[Matrix.MSCALE_X] = scale;
           		h[Matrix.MSCALE_Y] = scale;
           		matrix.setValues(h);
           		// Reset so later measure passes do not apply the factor again.
           		scaleFactor = 1.0f;
                setImageMatrix(matrix);
            	this.invalidate();
            }
    }
    
    /**
     * Rebuilds each region's outline lines and fill path in map pixels of the current level, then
     * sets up paints and the grid geometry. Hex radius r grows by 2^mapScale, so outlines double
     * with each level.
     */
    private void calculatePaths(float scaleFactor){
        ArrayList<HexRegion> regions = MapManager.getInstance().getConfig().getRegions();

        float scale = (1 << mapScale);
        float r = (float) ((configuration.getHexSize()/(4.0*HexagonPattern.SIN60*16.0))*scale);

        float offsetX = -MapManager.getInstance().getOffsetX() * r;
        float offsetY = -MapManager.getInstance().getOffsetY() * r;
        float w = r;
        // h is the vertical half-size of a hexagon for radius r, from SIN60.
        float h = (float) (2 * r * HexagonPattern.SIN60);

        // Each region gets a fresh edge list that every hexagon in it adds its edges to, and the
        // region stores the resulting lines and path for dispatchDraw.
        for(HexRegion region : regions) {
            EdgeList edgeList = new EdgeList();

            for(Hexagon hex : region.getHexagons()) {
            	// Position of this hexagon in map pixels
            	float px = offsetX - (hex.getY() * h) +
            			(2 * h * hex.getX()) +
            			(3 * h) + 0.5f;
                float py = offsetY + (2f*r) + (2f * (w+r)) - 3f +
                		((hex.getY() > 0) ? (hex.getY() * 3 * r) : 0);
                HexagonPattern.populate(edgeList, px, py, r, h);
            }

            region.setPoints(edgeList.getLines());
            region.setHexPath(edgeList.getPath());
        }


        textPaint.setARGB(50, 255, 255, 255);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
		textPaint.setTypeface(ABActivity.getTypeFace());
        gridPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        

        gridPaint.setARGB(50, 255, 255, 255);
        gridPaint.setStrokeWidth(1);
        gridPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);

        borderPaint1.setStrokeWidth(1);
        borderPaint1.setAntiAlias(true);
        borderPaint1.setStyle(Paint.Style.FILL_AND_STROKE);

        borderPaint2.setStrokeWidth(1);
        borderPaint2.setAntiAlias(true);
        borderPaint2.setStyle(Paint.Style.FILL_AND_STROKE);

        borderPaint3.setStrokeWidth(1);
        borderPaint3.setAntiAlias(true);
        borderPaint3.setStyle(Paint.Style.FILL_AND_STROKE);

        // Fills are half transparent and borders opaque; only the RGB parts of the configured
        // colors are used.
        int alpha = 128;
        if(module != null){
            // Colors come from the module's dictionary; if any lookup or parse throws, the rest
            // are skipped and those paints keep their earlier colors.
            try {
                int vsColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("vsOverlayColor"));
                int ncColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("ncOverlayColor"));
                int trColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("trOverlayColor"));

                int vsBorderColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("vsBorderColor"));
                int ncBorderColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("ncBorderColor"));
                int trBorderColor = ConvertHelper.hexToDecimal((String) module.getGenericDictionary().get("trBorderColor"));


                paint1.setARGB(alpha, Color.red(vsColor), Color.green(vsColor), Color.blue(vsColor));
                paint2.setARGB(alpha, Color.red(ncColor), Color.green(ncColor), Color.blue(ncColor));
                paint3.setARGB(alpha, Color.red(trColor), Color.green(trColor), Color.blue(trColor));

                borderPaint1.setARGB(255, Color.red(vsBorderColor), Color.green(vsBorderColor), Color.blue(vsBorderColor));
                borderPaint2.setARGB(255, Color.red(ncBorderColor), Color.green(ncBorderColor), Color.blue(ncBorderColor));
                borderPaint3.setARGB(255, Color.red(trBorderColor), Color.green(trBorderColor), Color.blue(trBorderColor));

                paint1.setStyle(Paint.Style.FILL);
                paint2.setStyle(Paint.Style.FILL);
                paint3.setStyle(Paint.Style.FILL);
                
                paint1.setAntiAlias(false);
                paint2.setAntiAlias(false);
                paint3.setAntiAlias(false);
                
            } catch (Exception e) {

            }
        }

        // Builds a 16x16 grid of 512-pixel cells, an 8192-pixel square at full size: 17 vertical
        // lines, then 17 horizontal, each stored as start and end points.
        ArrayList<PointF> points = new ArrayList<PointF>();
        final int CELL_SIZE = 512;
        final int MAP_SIZE = (CELL_COUNT*CELL_SIZE);
        this.labels = new String[CELL_COUNT*2];
        this.labelPoints = new float[CELL_COUNT*4];
        this.labelPointsMapped = new float[CELL_COUNT*4];
        for(int i=0;i<=CELL_COUNT;i++){
        	points.add(new PointF(i*CELL_SIZE, 0));
        	points.add(new PointF(i*CELL_SIZE, MAP_SIZE));
        	if(i < CELL_COUNT) {
        		// Column labels are the letters A to P, centered over each column near the top
        		// edge.
        		this.labels[i] = ""+(char)(i+65);
        		
        		this.labelPoints[i*2] = (float)(((i*2)+1)*CELL_SIZE)/2f;
        		this.labelPoints[(i*2)+1] = 1*(((float)CELL_SIZE)/4f);
        	}
        }
        for(int i=0;i<=CELL_COUNT;i++){
        	points.add(new PointF(0, i*CELL_SIZE));
        	points.add(new PointF(MAP_SIZE, i*CELL_SIZE));
        	if(i < CELL_COUNT) {
        		// Row labels are the numbers 1 to 16, placed near the left edge at each row's
        		// center.
        		this.labels[i+CELL_COUNT] = ""+(i+1);
        		this.labelPoints[(i+CELL_COUNT)*2] = 1*(((float)CELL_SIZE)*.128f);
        		this.labelPoints[((i+CELL_COUNT)*2)+1] = (float)(((i*2)+1)*CELL_SIZE)/2f;
        	}
        }
        // Scale grid and label points down to the current map level
        this.gridPoints = new float[points.size()*2];
        // Mapped arrays are allocated once here so dispatchDraw can map points into them without
        // new allocations.
        this.gridPointsMapped = new float[points.size()*2];
        for(int i=0;i<points.size();i++) {
        	// Grid points are divided by the level's scale factor so the grid lines up with the
        	// current tiles.
        	this.gridPoints[i*2] = (points.get(i).x) / TileHelper.scaleFactors[mapScale];
        	this.gridPoints[(i*2)+1] = (points.get(i).y) / TileHelper.scaleFactors[mapScale];
        }
        for(int i=0;i<this.labelPoints.length;i++) {
        	this.labelPoints[i] = this.labelPoints[i]/ TileHelper.scaleFactors[mapScale];
        }
    }

    /**
     * Fill paints for faction types 1 to 3; colors are set in calculatePaths.
     */
    private Paint paint1=new Paint();
    private Paint paint2=new Paint();
    private Paint paint3=new Paint();

    private Paint borderPaint1=new Paint();
    private Paint borderPaint2=new Paint();
    private Paint borderPaint3=new Paint();
    
    private Paint textPaint = new Paint();
    private Paint gridPaint = new Paint();
    private float[] gridPoints = new float[0], gridPointsMapped = new float[0], labelPoints = new float[0], labelPointsMapped = new float[0];

	private String[] labels = new String[0];
    
    /**
     * Reused buffer for each region's transformed path.
     */
    private Path path = new Path();
    private RectF bounds = new RectF();
    @Override
    public void dispatchDraw(Canvas canvas) {
        Paint paint = null;
        Paint borderPaint = borderPaint1;

        ArrayList<HexRegion> regions = MapManager.getInstance().getConfig().getRegions();

        for(HexRegion region : regions) {
            region.getHexPath().transform(matrix, path);
            paint = null;
            // Regions with any other faction type get no fill and use the first border paint.
            borderPaint = borderPaint1;
            if(region.getFactionType() == 1) {
                paint = paint1;
                borderPaint = borderPaint1;
            }

            if(region.getFactionType() == 2) {
                paint = paint2;
                borderPaint = borderPaint2;
            }

            if(region.getFactionType() == 3) {
                paint = paint3;
                borderPaint = borderPaint3;
            }

            // Fills are drawn only while control is enabled; borders and icons are drawn
            // regardless.
            if(paint != null && control) {
                canvas.drawPath(path, paint );
            }

            float []mappedPoints = new float[region.getPoints().length];
            if(mappedPoints.length > 0 ){
                matrix.mapPoints(mappedPoints, region.getPoints());
                if (mappedPoints != null) {
                    try {
                        canvas.drawLines(mappedPoints, borderPaint);
                    } catch (Exception e) {
                        Log.e("draw", e.getMessage());
                    }
                }
            }

            int factionType = region.getFactionType();
            // Resource icons are shown for types listed in options and are centered on the bounds
            // of the transformed path.
            if(options.contains(region.getResourceType())){
                path.computeBounds(bounds,true);
                Bitmap bit = bitmaps.get("resource_"+region.getResourceType());
                if(bit != null){
                    int left = Math.round((bounds.left + bounds.right - bit.getWidth())/2f);
                    int top = Math.round((bounds.top + bounds.bottom - bit.getHeight())/2f);
                    canvas.drawBitmap(bit,left,top,null);
                }
            }


            // Facility icons need option 1, a facility type of 0 or more and both coordinates.
            if(options.contains(1) && region.getFacilityType() > -1 && region.getFacilityX() != null && region.getFacilityY() != null){

                Bitmap bitmap = bitmaps.get("facility_/"+factionType+"_"+region.getFacilityType());
                if (bitmap != null) {
                	// Facility coordinates are centered on the map with Y pointing up, so adding
                	// half of the 8192-pixel map and negating Y turns them into map pixels.
                	int midPoint = 4096;
                	float x = (region.getFacilityX() + midPoint) / TileHelper.scaleFactors[mapScale];
                	float y = (-region.getFacilityY() + midPoint) / TileHelper.scaleFactors[mapScale];
                	float[] points = new float[]{x,y};
                    matrix.mapPoints(points);
                    // Subtracting half the bitmap size centers the icon on the mapped point.
                    x = (float)(Math.round(points[0] - (float)(bitmap.getWidth()/2)));
                    y = (float)(Math.round(points[1] - (float)(bitmap.getHeight()/2)));
                    canvas.drawBitmap(bitmap, x, y, null);
                }
            }
        }


        if(grid) {
        	this.matrix.mapPoints(this.gridPointsMapped, this.gridPoints);
            canvas.drawLines(gridPointsMapped, gridPaint);

            this.matrix.mapPoints(this.labelPointsMapped, this.labelPoints);

            // Label text grows by 2^mapScale, in step with how the grid is drawn per level.
            textPaint.setTextSize(12 * (1 << mapScale));
            for(int i=0;i<this.labels.length;i++) {
            	canvas.drawText(this.labels[i], this.labelPointsMapped[i*2], this.labelPointsMapped[(i*2)+1], textPaint);
            }
        }
    }

    /**
     * Runs the delayed tile reload; it does nothing while a level switch is in progress.
     */
    private Runnable refreshRunnable = new Runnable() {
    	  @Override
    	  public void run() {
    		  if(resizing) return;
    		  
    		  Log.e("mHandler", "refreshDrawable");
    		  refreshDrawable();
    	  }
    };
    
    @SuppressLint("WrongCall")
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	matrix.reset();
    	reMeasure = true;
    	onMeasure(w, h);
    }

    public ArrayList<Integer> getOptions() {
        return options;
    }

    /**
     * Replaces the icon selection and redraws at once.
     */
    public void setOptions(ArrayList<Integer> options) {
        this.options = options;
        this.invalidate();
    }

    public Modules getModule() {
        return module;
    }

    /**
     * Only read by calculatePaths, so new colors take effect on the next init.
     */
    public void setModule(Modules module) {
        this.module = module;
    }

    public CompactMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Replaces the icon map; the view is not redrawn until something else invalidates it.
     */
    public void setBitmaps(CompactMap<String, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public MapConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Read by init, calculatePaths, the viewport refresh and the level clamp; setting it does not
     * redraw.
     */
    public void setConfiguration(MapConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isControl() {
        return control;
    }

    /**
     * Shows or hides region fills and redraws.
     */
    public void setControl(boolean control) {
        this.control = control;
        this.invalidate();
    }
    
    public boolean isGrid() {
        return grid;
    }

    /**
     * Shows or hides the grid and labels and redraws.
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
        this.invalidate();
    }

}
