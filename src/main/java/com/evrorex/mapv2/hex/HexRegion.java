/*
 * Holds one map region's data on top of the dynamic property bag it inherits: its hexagon cells,
 * an outline path and point array, and faction, facility and resource codes. MapManager.init reads
 * the inherited properties to fill the hexagons and set these codes; the integer codes stay -1 and
 * the facility coordinates stay null until a value is found.
 */
package com.evrorex.mapv2.hex;

import android.graphics.Path;

import com.evrorex.service.util.DynaBean;

import java.util.ArrayList;

public class HexRegion extends DynaBean {
	
	/**
	 * MapManager.init sets this to the faction of the matching control row, or 0 when no row
	 * matches.
	 */
	private int factionType = -1;
	private Path hexPath = new Path();
	private float[] points = new float[]{};
	/**
	 * Filled by MapManager.init with cells already flipped and shifted so the smallest x and y
	 * across the map are 0.
	 */
	private ArrayList<Hexagon> hexagons = new ArrayList<Hexagon>();
	private int facilityType = -1;
	private int resourceType = -1;
	private Float facilityX = null;
	private Float facilityY = null;
	
	public HexRegion() {
		super();
	}

	public float[] getPoints() {
		return points;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public Path getHexPath() {
		return hexPath;
	}

	public void setHexPath(Path hexPath) {
		this.hexPath = hexPath;
	}

	public int getFactionType() {
		return factionType;
	}

	public void setFactionType(int factionType) {
		this.factionType = factionType;
	}

	public ArrayList<Hexagon> getHexagons() {
		return hexagons;
	}

	public void setHexagons(ArrayList<Hexagon> hexagons) {
		this.hexagons = hexagons;
	}

	public int getFacilityType() {
		return facilityType;
	}

	public void setFacilityType(int facilityType) {
		this.facilityType = facilityType;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public Float getFacilityX() {
		return facilityX;
	}

	public void setFacilityX(Float facilityX) {
		this.facilityX = facilityX;
	}

	public Float getFacilityY() {
		return facilityY;
	}

	public void setFacilityY(Float facilityY) {
		this.facilityY = facilityY;
	}

}
