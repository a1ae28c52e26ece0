/*
 * Maps one control zone's JSON key "Regions" to its row container; this may stay null, and the
 * faction lookup skips such zones.
 */
package com.evrorex.mapv2.control;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ControlZone implements Serializable {
	
	private static final long serialVersionUID = 8998538588428315274L;
	private ControlRegions regions;

	@JsonProperty("Regions")
	public ControlRegions getRegions() {
		return regions;
	}

	@JsonProperty("Regions")
	public void setRegions(ControlRegions regions) {
		this.regions = regions;
	}

}
