package com.evrorex.custommap.view;

/**
 * The place of one tile in its zoom level: column x and row y, from 0.
 */
public class Tile {
	private int x;
	private int y;

	public Tile(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
