/*
 * Holds the map's exhibitors, scale, offset and colour settings. normalColor1 also sets how many
 * booth types CustomMapView can colour. locate hit-tests a point against the exhibitor paths.
 */
package com.evrorex.custommap.map;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Region;

import java.util.List;

public class ExhibitionConfig {
	private float scale = 1;
	private Point offset = new Point(0, 0);
	private List<Exhibitor> exhibitors;
	private int normalColor1[] = new int[] {};
	private int normalColor2[] = new int[] {};
	private int textColor = Color.WHITE;
	private int boxColor = Color.GRAY;

	public ExhibitionConfig(List<Exhibitor> exhibitors, float scale, Point offset) {
		this.exhibitors = exhibitors;
		this.scale = scale;
		this.offset = offset;
	}

	public int[] getNormalColor1() {
		return normalColor1;
	}

	public void setNormalColor1(int[] normalColor1) {
		this.normalColor1 = normalColor1;
	}

	public int[] getNormalColor2() {
		return normalColor2;
	}

	public void setNormalColor2(int[] normalColor2) {
		this.normalColor2 = normalColor2;
	}

	public List<Exhibitor> getExhibitors() {
		return exhibitors;
	}

	public float getScale() {
		return scale;
	}

	public Point getOffset() {
		return offset;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public void setBoxColor(int color) {
		this.boxColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getBoxColor() {
		return boxColor;
	}

	/**
	 * Converts each path to an integer Region clipped to plus or minus 99999, and returns the
	 * first exhibitor in list order whose region contains (x, y), or null if none does. The point
	 * must be in path units, not scaled pixels.
	 */
	public Exhibitor locate(int x, int y) {
		Region exhibitorRegion, rg = new Region(-99999, -99999, 99999, 99999);

		Exhibitor selected = null;

		for (Exhibitor exhibitor : exhibitors) {
			exhibitorRegion = new Region();
			exhibitorRegion.setPath(exhibitor.getPath(), rg);
			if (exhibitorRegion.contains(x, y)) {
				selected = exhibitor;
				break;
			}
		}

		return selected;

	}
}
