/*
 * Binds JSON key "reward_group_id" to a nested RewardGroup object; the group is created on
 * construction, so it is non-null until a setter replaces it.
 */
package com.evrorex.mapv2.hex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HexReward implements Serializable {
	
	private static final long serialVersionUID = -4322725746001382474L;
	private RewardGroup rewardGroup = new RewardGroup();

	@JsonProperty("reward_group_id")
	public RewardGroup getRewardGroup() {
		return rewardGroup;
	}

	@JsonProperty("reward_group_id")
	public void setRewardGroup(RewardGroup rewardGroup) {
		this.rewardGroup = rewardGroup;
	}

}
