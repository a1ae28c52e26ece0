package com.evrorex.custommap.view;

/**
 * The tiles of one zoom level: the file pattern below the content directory (%row% is the tile
 * column, %col% the tile row), the tile size and the size of the whole image at this level. The
 * screen factor is the extra scale every level is drawn at (see TiledScrollView).
 */
public class ConfigurationSet {
	private String filePattern;
	private int tileWidth;
	private int tileHeight;
	private int imageWidth;
	private int imageHeight;
	private float screenFactor = 1;

	public ConfigurationSet(String filePattern, int tileWidth, int tileHeight, int imageWidth, int imageHeight) {
		this.filePattern = filePattern;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public String getFilePattern() {
		return filePattern;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public float getScreenFactor() {
		return screenFactor;
	}

	public void setScreenFactor(float screenFactor) {
		this.screenFactor = screenFactor;
	}

	public int getColumns() {
		return tileWidth > 0 ? (imageWidth + tileWidth - 1) / tileWidth : 0;
	}

	public int getRows() {
		return tileHeight > 0 ? (imageHeight + tileHeight - 1) / tileHeight : 0;
	}
}
