/*
 * Serializable root of region-control data that binds JSON key "map_list" to its zones;
 * MapManager's faction lookup walks these zones, then their rows.
 */
package com.evrorex.mapv2.control;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ControlData implements Serializable {
	
	private static final long serialVersionUID = 7733907505100858599L;
	private ArrayList<ControlZone> zones;

	@JsonProperty("map_list")
	public ArrayList<ControlZone> getZones() {
		return zones;
	}

	@JsonProperty("map_list")
	public void setZones(ArrayList<ControlZone> zones) {
		this.zones = zones;
	}

}
