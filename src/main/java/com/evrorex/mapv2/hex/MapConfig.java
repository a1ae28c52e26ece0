/*
 * Holds the map's regions under JSON key "map_region_list"; the list starts empty, and
 * MapManager.init fills each region's hexagons and codes.
 */
package com.evrorex.mapv2.hex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class MapConfig {
	
	private ArrayList<HexRegion> regions;
	
	public MapConfig() {
		this.regions = new ArrayList<HexRegion>();
	}

	@JsonProperty("map_region_list")
	public ArrayList<HexRegion> getRegions() {
		return regions;
	}

	@JsonProperty("map_region_list")
	public void setRegions(ArrayList<HexRegion> mapRegionList) {
		this.regions = mapRegionList;
	}

}
