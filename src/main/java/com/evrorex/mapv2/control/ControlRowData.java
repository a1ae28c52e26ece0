package com.evrorex.mapv2.control;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The "RowData" of a control row: which faction holds which region, both as text.
 */
public class ControlRowData implements Serializable {
	
	private static final long serialVersionUID = -3915021907866512763L;
	private String regionId;
	private String factionId;

	@JsonProperty("RegionId")
	public String getRegionId() {
		return regionId;
	}

	@JsonProperty("RegionId")
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	@JsonProperty("FactionId")
	public String getFactionId() {
		return factionId;
	}

	@JsonProperty("FactionId")
	public void setFactionId(String factionId) {
		this.factionId = factionId;
	}

}
