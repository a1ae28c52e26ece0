/*
 * Binds JSON key "resource_type" to a ResourceType object, created in the constructor so a group
 * read from JSON without that key still returns a non-null value.
 */
package com.evrorex.mapv2.hex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RewardGroup implements Serializable {
	
	private static final long serialVersionUID = 7810713639405208484L;
	private ResourceType resourceType;
	
	public RewardGroup(){
		this.resourceType = new ResourceType();
	}
	

	@JsonProperty("resource_type")
	public ResourceType getResourceType() {
		return resourceType;
	}

	@JsonProperty("resource_type")
	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

}
