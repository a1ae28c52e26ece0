package com.evrorex.mapv2;

/**
 * One PS2 map as MapManager reads it from the module keys "map<i>...". width, height and hexSize are in
 * map units (level L draws them divided by TileHelper.scaleFactors[L]); tileSize is in pixels and the
 * offsets are in hexes. The artwork tiles are read from artworkDirectory in the unzipped
 * artworkPackage, named by artworkTileName (see TileHelper). A new instance has no tiles to draw.
 */
public class MapConfiguration {
	
	private String worldFeedId = "";
	private String configUrl = "";
	private String regionControlUrl = "";
	private String artworkPackage = "";
	private String artworkDirectory = "";
	private String artworkTileName = "";
	private String name = "";
	private int width = 0;
	private int height = 0;
	private int maxZoom = 0;
	private int tileSize = 256;
	private int hexSize = 0;
	private int index = 0;
	private float offsetX = 0f;
	private float offsetY = 0f;

	public String getWorldFeedId() {
		return worldFeedId;
	}

	public void setWorldFeedId(String worldFeedId) {
		this.worldFeedId = worldFeedId;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public String getRegionControlUrl() {
		return regionControlUrl;
	}

	public void setRegionControlUrl(String regionControlUrl) {
		this.regionControlUrl = regionControlUrl;
	}

	public String getArtworkPackage() {
		return artworkPackage;
	}

	public void setArtworkPackage(String artworkPackage) {
		this.artworkPackage = artworkPackage;
	}

	public String getArtworkDirectory() {
		return artworkDirectory;
	}

	public void setArtworkDirectory(String artworkDirectory) {
		this.artworkDirectory = artworkDirectory;
	}

	public String getArtworkTileName() {
		return artworkTileName;
	}

	public void setArtworkTileName(String artworkTileName) {
		this.artworkTileName = artworkTileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public int getHexSize() {
		return hexSize;
	}

	public void setHexSize(int hexSize) {
		this.hexSize = hexSize;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

}
