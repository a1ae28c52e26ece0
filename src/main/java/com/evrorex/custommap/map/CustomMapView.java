/*
 * Draws exhibition booths as filled polygons, each with a border and a label, at a zoom factor
 * held in scale. The booth shapes and colours come from an ExhibitionConfig. The constructor and
 * setConfig build one fill paint per configured colour, plus lighter and darker shades of it. On
 * each draw the view's own rectangle is converted into map units, and booths whose path bounds
 * miss it are skipped. The rest are scaled by the shared matrix, filled with a diagonal gradient,
 * outlined, marked, and labelled with text sized to fit the booth.
 */
package com.evrorex.custommap.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;

import com.evrorex.compat.ViewUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CustomMapView extends View {
	/**
	 * Static, so one transparent drawable is shared as the background of every instance.
	 */
	private static ColorDrawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
	private float scale = 1;
	private ExhibitionConfig config = new ExhibitionConfig(new ArrayList<Exhibitor>(), 1, new Point(0, 0));
	private Paint borderPaint = new Paint();
	private Paint selectedPaint = new Paint();
	private TextPaint textPaint = new TextPaint();
	private TextPaint markPaint = new TextPaint();

	/**
	 * One fill paint per entry of config.getNormalColor1(), in the same order; lighterColor and
	 * darkerColor are parallel arrays with the same indexes.
	 */
	private ArrayList<Paint> paints = new ArrayList<Paint>();

	boolean drawing = false;
	private Rect bounds = new Rect();
	private Rect textBounds = new Rect();
	private Rect markBounds = new Rect();

	/**
	 * Scratch objects reused for every exhibitor; drawExhibitors sets the matrix scale before any
	 * drawExhibitorPoly call reads it.
	 */
	private Matrix matrix = new Matrix();
	private Path path = new Path();
	private RectF boundsF = new RectF();

	private int[] lighterColor;
	private int[] darkerColor;

	@TargetApi(11)
	public CustomMapView(Context context, ExhibitionConfig config, int scale) {
		super(context);
		this.scale = scale;
		this.config = config;
		// On API 11 and later the view draws into a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ViewUtil.setBackgroundDrawable(this, backgroundDrawable);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(config.getBoxColor());

		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setARGB(0x78, 0xff, 0, 0);
		selectedPaint.setStrokeWidth(6);
		// Anti-aliasing is turned on only from API 16.
		selectedPaint.setAntiAlias(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? true : false);

		textPaint.setColor(config.getTextColor());
		textPaint.setAntiAlias(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? true : false);

		markPaint.setColor(0x44000000);
		markPaint.setTextSize(100);

		buildColorPaints();
	}

	/**
	 * Appends one paint per colour to paints, so callers must clear paints first. Example: colour
	 * (100, 200, 40) gives a lighter shade of (200, 255, 80) and a darker shade of (50, 100, 20).
	 */
	private void buildColorPaints() {
		lighterColor = new int[config.getNormalColor1().length];
		darkerColor = new int[config.getNormalColor1().length];

		for (int type = 0; type < config.getNormalColor1().length; type++) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			int color = config.getNormalColor1()[type];
			p.setColor(color);
			p.setDither(true);
			paints.add(p);
			lighterColor[type] = shade(color, 2f);
			darkerColor[type] = shade(color, 0.5f);
		}

	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
		redraw();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawExhibitors(canvas);
	}

	/**
	 * Measures text at the paint's current size and returns the scale factor that fits it inside
	 * the box. The box loses 4*scale of width and 2*scale of height as padding. Example at scale
	 * 1: a 200x50 box and 400x70 text give min(196/400, 48/70) = 0.49.
	 */
	private float getExpansionRatio(String text, TextPaint paint, int x, int y, int r, int b, boolean verticalText,
			Rect bounds) {

		paint.getTextBounds(text, 0, text.length(), bounds);

		float vertTwice = 2 * scale;
		float horizTwice = 4 * scale;

		float ww = r - x;
		float hh = b - y;

		float textWidth = bounds.width();
		float textHeight = bounds.height();

		if (verticalText) {
			ww = b - y;
			hh = r - x;

			textWidth = bounds.width();
			textHeight = bounds.height();

		}

		return Math.min((ww - horizTwice) / textWidth, (hh - vertTwice) / textHeight);
	}

	private void drawExhibitors(Canvas canvas) {
		if (canvas != null) {
			int offsetX = 0, offsetY = 0;

			// getLeft..getBottom are the view's position in its parent; dividing by scale turns
			// them into map units, the same units as the exhibitor paths. Example: right 1000 at
			// scale 2 gives 500.
			int left = Math.round((getLeft() + offsetX) / scale);
			int right = Math.round((getRight() + offsetX) / scale);
			int top = Math.round((getTop() + offsetY) / scale);
			int bottom = Math.round((getBottom() + offsetY) / scale);

			RectF boundsRect = new RectF(left, top, right, bottom);

			textPaint.setTypeface(Typeface.DEFAULT);
			markPaint.setTypeface(Typeface.DEFAULT_BOLD);

			matrix.setScale(scale, scale);

			for (Exhibitor exhibitor : config.getExhibitors()) {
				try {
					// A Throwable from one exhibitor only skips that booth; the loop goes on with
					// the rest.
					drawExhibitorPoly(canvas, exhibitor, boundsRect);
				} catch (Throwable e) {
				}
			}
		}

	}

	private void drawExhibitorPoly(Canvas canvas, Exhibitor exhibitor, RectF boundsRect) {
		// boundsF is in map units and is used for culling; bounds below is the same box scaled to
		// pixels, for the gradient and the text.
		exhibitor.getPath().computeBounds(boundsF, true);
		if (RectF.intersects(boundsF, boundsRect)) {
			exhibitor.getPath().transform(matrix, path);
			bounds.left = Math.round(boundsF.left * scale);
			bounds.top = Math.round(boundsF.top * scale);
			bounds.right = Math.round(boundsF.right * scale);
			bounds.bottom = Math.round(boundsF.bottom * scale);
			String text;
			int textX, textY;

			// booth types are 1-based; featured, bookmarked and visited booths take the last three colours
			int type = exhibitor.getBoothType();
			// Later flags override earlier ones, so visited beats bookmarked, which beats
			// featured. With 6 colours these map to types 4, 5 and 6. Any type out of 1..6 falls
			// back to 1.
			if (exhibitor.isFeatured())
				type = config.getNormalColor1().length - 2;

			if (exhibitor.isBookmarked())
				type = config.getNormalColor1().length - 1;

			if (exhibitor.isVisited())
				type = config.getNormalColor1().length;

			if (type < 1 || type > config.getNormalColor1().length)
				type = 1;
			Paint p;
			p = paints.get(type - 1);
			if (p != null) {
				int color = config.getNormalColor1()[type - 1];
				p.setColor(color);
				// The gradient runs corner to corner, from the lighter shade at top-left to the
				// darker shade at bottom-right, and is mirrored beyond the box.
				p.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
						lighterColor[type - 1], darkerColor[type - 1], Shader.TileMode.MIRROR));

				canvas.drawPath(path, p);
				canvas.drawPath(path, exhibitor.isSelected() ? selectedPaint : borderPaint);
				boolean verticalText = false;
				// Measuring at size 100 makes 100 * textRatio the largest size that fits. If that
				// is under 10, the shorter booth label is used instead.
				textPaint.setTextSize(100);
				text = exhibitor.getCompany();

				float textRatio = getExpansionRatio(text, textPaint, bounds.left, bounds.top, bounds.right,
						bounds.bottom, verticalText, textBounds);
				if ((100 * textRatio) < 10) {
					text = exhibitor.getBooth();
					textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					textRatio = getExpansionRatio(text, textPaint, bounds.left, bounds.top, bounds.right, bounds.bottom,
							verticalText, textBounds);

				}

				// Exhibitors with no points get 90% of the fitting size, the others 45%; the mark
				// is always twice the text size.
				if (exhibitor.getPoints().size() == 0) {
					textPaint.setTextSize(90f * textRatio);
					markPaint.setTextSize(180f * textRatio);
				} else {
					textPaint.setTextSize(45f * textRatio);
					markPaint.setTextSize(90f * textRatio);
				}
				if (exhibitor.isBookmarked())
					drawMark(canvas, markPaint, bounds, markBounds, "★");
				else if (exhibitor.isVisited()) {

					drawMark(canvas, markPaint, bounds, markBounds, "✓");
				}

				textPaint.getTextBounds(text, 0, text.length(), textBounds);

				int width = textBounds.width();
				int height = textBounds.height();

				// Centres the text, with textY as the baseline. Example: box 0..200 by 0..50 with
				// 100x20 text gives (50, 35).
				textX = bounds.left + ((bounds.right - bounds.left) - width) / 2;
				textY = bounds.top + ((bounds.bottom - bounds.top) + height) / 2;
				// The label is drawn only at a positive position and only when it is at least 10
				// px in one dimension.
				if (textX > 0 && textY > 0 && (width > 9 || height > 9)) {
					if (verticalText) {
						canvas.save();
						canvas.rotate(-90, bounds.left + (bounds.right - bounds.left) / 2, bounds.top
								+ (bounds.bottom - bounds.top) / 2);
					}
					canvas.drawText(text, textX, textY, textPaint);
					if (verticalText)
						canvas.restore();
				}
			}
		}
	}

	/**
	 * Centres the symbol in bounds the same way as the label, measured with markPaint.
	 */
	public void drawMark(Canvas canvas, Paint paint, Rect bounds, Rect r, String s) {

		markPaint.getTextBounds(s, 0, s.length(), r);

		int width = r.width();
		int height = r.height();

		int textX = bounds.left + ((bounds.right - bounds.left) - width) / 2;
		int textY = bounds.top + ((bounds.bottom - bounds.top) + height) / 2;
		canvas.drawText(s, textX, textY, paint);
	}

	public void setConfig(ExhibitionConfig config) {
		this.config = config;
		// buildColorPaints appends, so the old paints must be cleared first or the indexes would
		// shift.
		paints.clear();
		buildColorPaints();
		redraw();
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Multiplies each channel by factor, caps it at 255, and forces alpha to 255.
	 */
	public int shade(int color, float factor) {

		float rf = Color.red(color) / (255 * 1.0f);
		float gf = Color.green(color) / (255 * 1.0f);
		float bf = Color.blue(color) / (255 * 1.0f);

		int red = Math.min(Math.round(rf * factor * 255), 255);
		int green = Math.min(Math.round(gf * factor * 255), 255);
		int blue = Math.min(Math.round(bf * factor * 255), 255);

		return Color.argb(255, red, green, blue);
	}
}
