package com.evrorex.mapv2.hex;

/**
 * One hexagon of a region in hex grid coordinates; MapManager shifts them so the smallest is 0.
 */
public class Hexagon {
	
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

}
