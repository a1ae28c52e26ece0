/*
 * Describes one splash screen entry as a serializable bean and is the element type of the list
 * held by Settings. The numeric fields are Integer, but their accessors take and return int.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class SplashScreens implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String fileLocation;
	private Integer secondsToDisplay;
	private Integer splashOrder;
	private String splashType;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	/**
	 * Unboxes the field, so calling this before setSecondsToDisplay throws NullPointerException;
	 * getSplashOrder behaves the same way.
	 */
	public int getSecondsToDisplay() {
		return secondsToDisplay;
	}

	public void setSecondsToDisplay(int secondsToDisplay) {
		this.secondsToDisplay = secondsToDisplay;
	}

	public int getSplashOrder() {
		return splashOrder;
	}

	public void setSplashOrder(int splashOrder) {
		this.splashOrder = splashOrder;
	}

	public String getSplashType() {
		return splashType;
	}

	public void setSplashType(String splashType) {
		this.splashType = splashType;
	}
}
