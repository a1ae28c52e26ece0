package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * One choice of a button's options prompt: the title shown and the action it runs.
 */
public class ButtonActionItemInfo implements Serializable {

	private static final long serialVersionUID = 3935327419602787406L;

	private String 					action;
	private String 					title;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
