package com.evrorex.service.config.transfer;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One ad of an ad zone. width and height are a number or "max". Units of the zone's current tier
 * are picked at random in proportion to their frequency. failed marks a unit that could not be
 * shown; it is a runtime flag and not part of the JSON.
 */
public class AdUnit implements Serializable {

	private static final long serialVersionUID = -6391203560185376634L;

	private String 										provider;
	private String 										providerId;
	private String 										type;
	private String 										width;
	private String 										height;
	private String 										actionUrl;
	/**
	 * Starts at 1 like AdZone.currentTier.
	 */
	private int 										tier 		= 1;
	private double 										frequency;
	private boolean 									enabled;
	private boolean 									failed;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@JsonIgnore
	public boolean isFailed() {
		return failed;
	}

	@JsonIgnore
	public void setFailed(boolean failed) {
		this.failed = failed;
	}

}
