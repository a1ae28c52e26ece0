package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * One field of a login, registration or forgotten password form. possibleValues lists the
 * choices of a TextPicker as "label|key,label|key".
 */
public class AuthFieldSettings implements Serializable {

	private static final long serialVersionUID = -3170563283512296814L;

	/**
	 * How a field is shown. The names are matched exactly in the config JSON.
	 */
	public enum AuthFieldType {
		TextPicker,
		Password,
		TextField,
		CheckBox,
		Hidden
	}

	private String 						formName;
	private String 						displayName;
	private String 						defaultValue;
	private String 						possibleValues;
	private boolean 					isRequired;
	private AuthFieldType 				type;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(String possibleValues) {
		this.possibleValues = possibleValues;
	}

	public boolean isIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public AuthFieldType getType() {
		return type;
	}

	public void setType(AuthFieldType type) {
		this.type = type;
	}

}
