package com.evrorex.service.config.transfer;

/**
 * One downloadable content package (config, locale, graphics, ...). Load is 1 for packages
 * fetched at start and 0 for those fetched on demand.
 */
public class ContentPackage {

	private String 		name;
	private String 		url;
	private int 		version;
	private String 		locale;
	private int 		load;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

}
