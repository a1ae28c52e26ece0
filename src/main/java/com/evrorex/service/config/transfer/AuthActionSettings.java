/*
 * Serializable settings for one authentication action: text and URL strings, action names for
 * success and failure, an auth type, a timeout and a list of AuthFieldSettings. Strings start as
 * empty strings and the timeout as 0, so unset values read as empty rather than null. Apart from
 * accessors, getField looks up one field entry by its form name.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthActionSettings implements Serializable {

	private static final long serialVersionUID = 2360103426983331937L;

	/**
	 * Each string starts as "" so callers can test or compare it without a null check until a
	 * setter stores null.
	 */
	private String 						title 				= "";
	private String 						url 				= "";
	private String						methodType			= "";
	private String 						message 			= "";
	private String 						backgroundImage 	= "";
	private String 						failAction 			= "";
	private String 						successAction 		= "";
	private String 						authType 			= "";
	private long 						timeout 			= 0;
	private List<AuthFieldSettings> 	fields 				= new ArrayList<AuthFieldSettings>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public List<AuthFieldSettings> getFields() {
		return fields;
	}

	public void setFields(List<AuthFieldSettings> fields) {
		this.fields = fields;
	}

	public String getFailAction() {
		return failAction;
	}

	public void setFailAction(String failAction) {
		this.failAction = failAction;
	}

	public String getSuccessAction() {
		return successAction;
	}

	public void setSuccessAction(String successAction) {
		this.successAction = successAction;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	/**
	 * Scans fields in list order and returns the first whose form name equals name ignoring case,
	 * e.g. "Email" finds an entry with form name "email"; returns null when name is null or
	 * nothing matches.
	 */
	public AuthFieldSettings getField(String name) {
		AuthFieldSettings result = null;
		for (AuthFieldSettings f : this.fields) {
			if (name != null && name.equalsIgnoreCase(f.getFormName())) {
				result = f;
				break;
			}
		}
		return result;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
}
