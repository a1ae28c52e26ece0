/*
 * Serializable data holder for one ad zone: two identifying strings, a creative type, three double
 * settings, an enabled flag, a tier counter, a last-refresh timestamp and a list of AdUnit
 * entries. Every value is read and written through plain getters and setters, with no validation
 * or derived values.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdZone implements Serializable {

	private static final long serialVersionUID = 7907772775001061285L;

	private String 											zoneId;
	private String	 										zoneKey;
	private String 											creativeType;
	private double 											frequency;
	private double 											refreshRate;
	private double 											timeout;
	private boolean 										enabled;
	/**
	 * Starts at 1 rather than 0 and changes only through setCurrentTier.
	 */
	private int 											currentTier = 1;
	/**
	 * Stays 0 until a caller stores a value through setLastRefreshMillis.
	 */
	private long 											lastRefreshMillis = 0;
	
	/**
	 * Created empty so getUnits is non-null on a new object; setUnits replaces the reference, and
	 * a null passed there is kept as is.
	 */
	private List<AdUnit> 									units = new ArrayList<AdUnit>();

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneKey() {
		return zoneKey;
	}

	public void setZoneKey(String zoneKey) {
		this.zoneKey = zoneKey;
	}

	public String getCreativeType() {
		return creativeType;
	}

	public void setCreativeType(String creativeType) {
		this.creativeType = creativeType;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public double getRefreshRate() {
		return refreshRate;
	}

	public void setRefreshRate(double refreshRate) {
		this.refreshRate = refreshRate;
	}

	public double getTimeout() {
		return timeout;
	}

	public void setTimeout(double timeout) {
		this.timeout = timeout;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public List<AdUnit> getUnits() {
		return units;
	}

	public void setUnits(List<AdUnit> units) {
		this.units = units;
	}

	public int getCurrentTier() {
		return currentTier;
	}

	public void setCurrentTier(int currentTier) {
		this.currentTier = currentTier;
	}

	public long getLastRefreshMillis() {
		return lastRefreshMillis;
	}

	public void setLastRefreshMillis(long lastRefreshMillis) {
		this.lastRefreshMillis = lastRefreshMillis;
	}
	
}
