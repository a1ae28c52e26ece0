/*
 * Serializable named group of buttons: an id string, a name and an ordered list of ButtonInfo
 * entries.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonSet implements Serializable {

	private static final long serialVersionUID = -2574919731979995004L;
	
	private String 							moduleButtonSetId;
	private String 							name;
	/**
	 * Created empty so a new set reports no buttons rather than null; the setter swaps in the
	 * caller's list by reference.
	 */
	private List<ButtonInfo>				buttonConfiguration = new ArrayList<ButtonInfo>();
	
	public ButtonSet() { }

	public List<ButtonInfo> getButtonConfiguration() {
		return buttonConfiguration;
	}

	public void setButtonConfiguration(List<ButtonInfo> buttonConfiguration) {
		this.buttonConfiguration = buttonConfiguration;
	}

	public String getModuleButtonSetId() {
		return moduleButtonSetId;
	}

	public void setModuleButtonSetId(String moduleButtonSetId) {
		this.moduleButtonSetId = moduleButtonSetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
