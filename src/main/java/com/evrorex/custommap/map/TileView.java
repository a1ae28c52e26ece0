/*
 * Shows one map tile image, read from a file under the external directory. The file name comes
 * from the configured pattern with %col% replaced by the tile's Y and %row% by its X. Example:
 * "t_%row%_%col%.png" for x=3, y=5 gives "t_3_5.png". A missing file gets a shared 1x1 empty
 * bitmap, and any load error becomes an IOException naming the path. onDraw draws the bitmap
 * scaled by the screen factor.
 */
package com.evrorex.custommap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ImageView;

import com.evrorex.custommap.view.ConfigurationSet;
import com.evrorex.custommap.view.Tile;
import com.evrorex.service.util.IOHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TileView extends ImageView {
	private static Paint paint = new Paint();
	private float scale = 1;
	static {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10);
		paint.setAntiAlias(true);
	}

	private static Bitmap EMPTY = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
	private Tile tile;
	private Bitmap bm = null;

	public TileView(Context context, ConfigurationSet set, Tile tile) throws IOException {
		super(context);
		this.tile = tile;
		this.scale = set.getScreenFactor();
		setBackgroundColor(0xFFFFFFFF);
		InputStream is = null;
		String s = set.getFilePattern();

		s = s.replace("%col%", Integer.valueOf(tile.getY()).toString());
		s = s.replace("%row%", Integer.valueOf(tile.getX()).toString());
		try {
			File file = new File(IOHelper.getExternalDirectory(), s);
			if (!file.exists()) {
				// missing tiles are drawn as an empty bitmap
				bm = EMPTY;

			} else {
				Log.e("loading", s);
				is = new FileInputStream(file);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inTempStorage = new byte[16 * 1000];

				options.inPurgeable = true;
				bm = BitmapFactory.decodeStream(is);
				// Fixes the view size to the bitmap size times the screen factor, rounded up;
				// example: 256 px at factor 1.5 gives 384.
				setMinimumWidth((int) Math.ceil(bm.getWidth() * set.getScreenFactor()));
				setMinimumHeight((int) Math.ceil(bm.getHeight() * set.getScreenFactor()));
				setMaxWidth((int) Math.ceil(bm.getWidth() * set.getScreenFactor()));
				setMaxHeight((int) Math.ceil(bm.getHeight() * set.getScreenFactor()));
				is.close();

			}
		} catch (Throwable e) {
			throw new IOException("Cannot open asset at:" + s);
		} finally {
			if (is != null)
				is.close();
		}

		// The tile is stored as the view tag so it can be read back from the view.
		setTag(tile);
		setPadding(0, 0, 0, 0);

	}

	public TileView(Context context) {
		super(context);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Matching the canvas density stops drawBitmap from rescaling for density, so only scale
		// applies.
		bm.setDensity(canvas.getDensity());
		canvas.save();

		canvas.scale(scale, scale);

		canvas.drawBitmap(bm, 0, 0, paint);
		canvas.restore();
	}

	public void setMatrix(Matrix matrix) {
		setImageMatrix(matrix);
	}

	public Tile getTile() {
		return tile;
	}

}
