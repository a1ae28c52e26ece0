/*
 * Serializable description of one configurable button: placement and alignment, an action, image
 * names and colors for normal, highlighted and toggled states, device and style strings, titles,
 * and a list of ButtonActionItemInfo entries. All values pass through plain accessors with no
 * parsing. The nested ButtonLocation enum names five locations, while the location field itself
 * stays a plain string that nothing here converts.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ButtonInfo implements Serializable {

	private static final long serialVersionUID = -1265023701959055229L;
	
	/**
	 * Kept as a free string; it is not checked against ButtonLocation.
	 */
	private String 					location;
	private String 					align;
	private String 					action;
	private String 					normalImageName;
	private String 					normalImageColor;
	private String 					highlightedImageColor;
	private String 					toggledImageName;
	private String 					toggledImageColor;
	/**
	 * Stored as one string; nothing here splits or matches it.
	 */
	private String 					devices;
	private String 					promptTitle;
	private String 					title;
	private String 					style;
	/**
	 * Starts empty so getItems is non-null on a new object; setItems stores the given reference,
	 * null included.
	 */
	private List<ButtonActionItemInfo>	items = new ArrayList<ButtonActionItemInfo>();
	
	public ButtonInfo() {
	}

	public String getDevices() {
		return devices;
	}

	public void setDevices(String devices) {
		this.devices = devices;
	}

	public String getPromptTitle() {
		return promptTitle;
	}

	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}

	public List<ButtonActionItemInfo> getItems() {
		return items;
	}

	public void setItems(List<ButtonActionItemInfo> items) {
		this.items = items;
	}

	public String getToggledImageColor() {
		return toggledImageColor;
	}

	public void setToggledImageColor(String toggledImageColor) {
		this.toggledImageColor = toggledImageColor;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getNormalImageName() {
		return normalImageName;
	}

	public void setNormalImageName(String normalImageName) {
		this.normalImageName = normalImageName;
	}

	public String getNormalImageColor() {
		return normalImageColor;
	}

	public void setNormalImageColor(String normalImageColor) {
		this.normalImageColor = normalImageColor;
	}

	public String getHighlightedImageColor() {
		return highlightedImageColor;
	}

	public void setHighlightedImageColor(String highlightedImageColor) {
		this.highlightedImageColor = highlightedImageColor;
	}

	public String getToggledImageName() {
		return toggledImageName;
	}

	public void setToggledImageName(String toggledImageName) {
		this.toggledImageName = toggledImageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Constant names are lower camel case, and valueOf is case-sensitive, so a location string
	 * matches one only with that exact casing.
	 */
	public static enum ButtonLocation {
		detailNavBar, detailToolBar, listToolBar, listNavBar, search
	}
}
