/*
 * Serializable bundle of localized strings for one culture: a culture name, an integer version and
 * a CompactMap of values, created empty so a new bundle has no entries instead of a null map.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;

public class Localization implements Serializable {

	private static final long 						serialVersionUID = 2021745008921034782L;
	
	private String									culture;
	private int										version;
	private CompactMap<String, String>				values = new CompactMap<String, String>();

	public String getCulture() {
		return culture;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public CompactMap<String, String> getValues() {
		return values;
	}

	public void setValues(CompactMap<String, String> values) {
		this.values = values;
	}
	
}
