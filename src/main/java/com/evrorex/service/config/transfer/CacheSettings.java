/*
 * Pair of a cache id and a cache time, fixed by the constructor since there are no setters.
 */
package com.evrorex.service.config.transfer;

public class CacheSettings {

	private String 					cacheId;
	private int 					cacheTime = 0;
	
	public CacheSettings(String cacheId, int cacheTime) {
		this.cacheId = cacheId;
		this.cacheTime = cacheTime;
	}
	
	public String getCacheId() {
		return cacheId;
	}
	
	public int getCacheTime() {
		return cacheTime;
	}
}
