package com.evrorex.mapv2;

import com.evrorex.mapv2.control.ControlData;
import com.evrorex.mapv2.hex.MapConfig;

/**
 * The map layout and the control data loaded for it, handed to MapManager.init through the
 * activity callback.
 */
public class MappingData {
	
	private MapConfig config;
	private ControlData control;
	
	public MappingData(MapConfig config, ControlData control) {
		this.config = config;
		this.control = control;
	}

	public MapConfig getConfig() {
		return config;
	}

	public ControlData getControl() {
		return control;
	}

}
