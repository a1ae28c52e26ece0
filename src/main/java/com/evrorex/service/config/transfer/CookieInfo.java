package com.evrorex.service.config.transfer;

import java.util.Date;

/**
 * A stored HTTP cookie. A null expiry date means a session cookie.
 */
public class CookieInfo {

	private String 					name;
	private String 					value;
	private Date 					expiryDate;
	private String 					path;
	private String 					domain;

	public CookieInfo() {
	}

	public CookieInfo(String name, String value, Date expiryDate, String path, String domain) {
		this.name = name;
		this.value = value;
		this.expiryDate = expiryDate;
		this.path = path;
		this.domain = domain;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

}
