/*
 * Serializable map region holding its hex reward under JSON key "hex_reward"; the reward, and
 * through its constructors its group and resource type, are created up front.
 */
package com.evrorex.mapv2.hex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class MapRegion implements Serializable {
	
	private static final long serialVersionUID = 8499686071649309911L;
	private HexReward hexReward;
	
	public MapRegion(){
		this.hexReward = new HexReward();
	}

	@JsonProperty("hex_reward")
	public HexReward getHexReward() {
		return hexReward;
	}

	@JsonProperty("hex_reward")
	public void setHexReward(HexReward hexReward) {
		this.hexReward = hexReward;
	}

}
