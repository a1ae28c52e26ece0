/*
 * Keeps one shared instance holding the loaded map's regions and control data, the chosen map
 * index, the world name and a screen offset. init takes config and control from the loaded mapping
 * data, builds each region's hexagons from its property list, then shifts every hexagon so the
 * smallest x and y become zero and records that shift less the configured offset.
 * getMapConfigurations builds per-map settings from the module's generic dictionary, and
 * getMapConfiguration picks the one at the current index.
 */
package com.evrorex.mapv2.hex;

import android.content.Context;

import com.evrorex.mapv2.MapConfiguration;
import com.evrorex.mapv2.MappingData;
import com.evrorex.mapv2.control.ControlData;
import com.evrorex.mapv2.control.ControlRow;
import com.evrorex.mapv2.control.ControlZone;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.PropMapper;

import java.util.ArrayList;
import java.util.Map;

public class MapManager {
	
	private MapConfig config;
	private ControlData control;
	private float offsetX;
	private float offsetY;
	/**
	 * -1 means no map is chosen; getMapConfiguration returns null for it, and resetMap restores
	 * it.
	 */
	private int mapIndex = -1;
	private String worldName = "";
	
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares this
	 * state.
	 */
	private static MapManager instance = new MapManager();
 	
	/**
	 * Starts with an empty config and control so their getters return non-null before init runs.
	 */
	private MapManager() {
		this.config = new MapConfig();
		this.control = new ControlData();
		this.offsetX = 0f;
		this.offsetY = 0f;
	}
	
	public int getMapIndex() {
		return mapIndex;
	}

	public void setMapIndex(int mapIndex) {
		this.mapIndex = mapIndex;
	}

	public MapConfig getConfig() {
		return config;
	}
	
	public static MapManager getInstance(){
		return instance;
	}
	
	/**
	 * Does nothing when mappingData is null, leaving the earlier config, control and offsets in
	 * place. Two passes are needed because the minimum x and y are known only after every region's
	 * hexagons are read, so the shift waits for the second loop.
	 */
	public void init(Context context, MapConfiguration mapConfiguration, Modules module, MappingData mappingData){
		if (mappingData != null){
			this.config = mappingData.getConfig();
			this.control = mappingData.getControl();
			//bring the map to (0,0) on the screen
			int xOffset = 0;
			int yOffset = 0;
	    	// Both offsets start at 0 and only take smaller values, so they end at most 0; if
	    	// every x is positive, x is not shifted.
	    	for (HexRegion region : this.config.getRegions()){
	    		ArrayList hexes = (ArrayList) PropMapper.getProperty(module, region.getProperties(), "keyForHexList");
	    		for (Object hexObj : hexes){
	    			Map hex = (Map) hexObj;
	    			Integer hexX = PropMapper.getIntProperty(module, hex, "keyForHexX");
	    			Integer hexY = PropMapper.getIntProperty(module, hex, "keyForHexY");
	    			Hexagon h = new Hexagon();
	    			h.setX(hexX);
	    			h.setY(-hexY);//Move origin to the bottom left
	    			region.getHexagons().add(h);
	    			// Example: hexY values 2 and 7 become y -2 and -7, so yOffset ends at -7.
	    			xOffset = Math.min(xOffset, h.getX());
	    			yOffset = Math.min(yOffset, h.getY());
	    		}
	    	}
	    	//fill up the properties
	    	for (HexRegion region : this.config.getRegions()){
	    		Integer hexRegionId = PropMapper.getIntProperty(module, region.getProperties(), "keyForHexRegionId");
	    		Integer resourceId = PropMapper.getIntProperty(module, region.getProperties(), "keyForResourceId");
	    		Integer facilityId = PropMapper.getIntProperty(module, region.getProperties(), "keyForFacilityId");
	    		Float facilityX = PropMapper.getFloatProperty(module, region.getProperties(), "keyForFacilityX");
	    		Float facilityY = PropMapper.getFloatProperty(module, region.getProperties(), "keyForFacilityY");
	    		// Codes are set only when the property exists, so missing values keep the region's
	    		// defaults of -1 or null.
	    		if (resourceId != null){
	    			region.setResourceType(resourceId);
	    		}
	    		if (facilityId != null){
	    			region.setFacilityType(facilityId);
	    		}
	    		if (facilityX != null){
	    			region.setFacilityX(facilityX);
	    		}
	    		if (facilityY != null){
	    			region.setFacilityY(facilityY);
	    		}
	    		// Gives 0 when no control row names this region id.
	    		int factionId = getFactionId(this.control, hexRegionId);
	    		region.setFactionType(factionId);
	    		for (Hexagon h : region.getHexagons()){
	    			// Subtracting a non-positive offset moves the lowest coordinate to 0: with
	    			// yOffset -7, y -7 becomes 0 and y -2 becomes 5.
	    			h.setX(h.getX() - xOffset);
	    			h.setY(h.getY() - yOffset);
	    		}
	    	}
	    	// Example: xOffset -3 with a configured offset of 1.5 gives offsetX 1.5.
	    	offsetX = Math.abs(xOffset) - mapConfiguration.getOffsetX();
	    	offsetY = Math.abs(yOffset) - mapConfiguration.getOffsetY();
	    }
	}
	
	/**
	 * Returns the faction of the first row whose region id equals hexRegionId as text, and 0 when
	 * no row matches. Zones with null regions are skipped; any other exception ends the search and
	 * returns 0.
	 */
	private int getFactionId(ControlData control, int hexRegionId){
		int factionId = 0;
		if (control != null && control.getZones() != null){
			try {
				for (ControlZone zone : control.getZones()){
					if (zone == null || zone.getRegions() == null){
						continue;
					}
					for (ControlRow row : zone.getRegions().getRow()){
						if (row != null && row.getRowData() != null && row.getRowData().getRegionId() != null && row.getRowData().getFactionId() != null){
							// Region ids are compared as text, so id 12 matches only the string
							// "12", not "012" or " 12".
							if (row.getRowData().getRegionId().equals(hexRegionId + "")){
								return ConvertHelper.stringToInt(row.getRowData().getFactionId(), 0);
							}
						}
					}
				}
			} catch (Exception e){}
		}
		return factionId;
	}
	
	public float getOffsetX(){
		return offsetX;
	}
	
	public float getOffsetY(){
		return offsetY;
	}

	/**
	 * Builds a fresh list on each call from dictionary keys numbered from 0, such as map0ConfigUrl
	 * and map1ConfigUrl, with 1 as the fallback count for numberOfMaps.
	 */
	public ArrayList<MapConfiguration> getMapConfigurations(Modules module) {
		ArrayList<MapConfiguration> configs = new ArrayList<MapConfiguration>();
		int numberOfMaps = ConvertHelper.stringToInt((String) module.getGenericDictionary().get("numberOfMaps"), 1);
		for (int i = 0; i < numberOfMaps; i++){
			MapConfiguration mc = new MapConfiguration();
			mc.setWorldFeedId((String) module.getGenericDictionary().get("world_feed"));
			mc.setConfigUrl((String) module.getGenericDictionary().get("map" + i + "ConfigUrl"));
			mc.setRegionControlUrl((String) module.getGenericDictionary().get("map" + i + "RegionControlUrl"));
			mc.setArtworkPackage((String) module.getGenericDictionary().get("map" + i + "ArtworkPackage"));
			mc.setArtworkDirectory((String) module.getGenericDictionary().get("map" + i + "ArtworkDirectory"));
			mc.setArtworkTileName((String) module.getGenericDictionary().get("map" + i + "ArtworkTileName"));
			mc.setName((String) module.getGenericDictionary().get("map" + i + "Name"));
			mc.setWidth(ConvertHelper.stringToInt((String) module.getGenericDictionary().get("map" + i + "SizeX"), 0));
			mc.setHeight(ConvertHelper.stringToInt((String) module.getGenericDictionary().get("map" + i + "SizeY"), 0));
			mc.setMaxZoom(ConvertHelper.stringToInt((String) module.getGenericDictionary().get("map" + i + "ZoomLevels"), 0));
			mc.setTileSize(ConvertHelper.stringToInt((String) module.getGenericDictionary().get("map" + i + "TileSize"), 0));
			mc.setHexSize(ConvertHelper.stringToInt((String) module.getGenericDictionary().get("map" + i + "HexSize"), 0));
			// Each offset is the base value plus an Android-specific adjustment, both with
			// fallback 0; for example OffsetX 10 and AndroidOffsetX -2.5 give 7.5.
			float offsetX = ConvertHelper.stringToFloat((String) module.getGenericDictionary().get("map" + i + "OffsetX"), 0f);
			offsetX += ConvertHelper.stringToFloat((String) module.getGenericDictionary().get("map" + i + "AndroidOffsetX"), 0f);
			mc.setOffsetX(offsetX);
			float offsetY = ConvertHelper.stringToFloat((String) module.getGenericDictionary().get("map" + i + "OffsetY"), 0f);
			offsetY += ConvertHelper.stringToFloat((String) module.getGenericDictionary().get("map" + i + "AndroidOffsetY"), 0f);
			mc.setOffsetY(offsetY);
			mc.setIndex(i);
			configs.add(mc);
		}
		return configs;
	}
	
	public MapConfiguration getMapConfiguration(Modules module) {
		ArrayList<MapConfiguration> configs = this.getMapConfigurations(module);
		// Only indexes 0 to size-1 select a map; the default -1 or an index past the configured
		// map count returns null.
		if (this.mapIndex < configs.size() && this.mapIndex > -1){
			return configs.get(this.mapIndex);
		} else {
			return null;
		}
	}
	
	public String getWorldName() {
		return worldName;
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	/**
	 * Clears only the map index; the loaded config, control, offsets and world name remain.
	 */
	public void resetMap() {
		this.mapIndex  =-1;
	}

}
