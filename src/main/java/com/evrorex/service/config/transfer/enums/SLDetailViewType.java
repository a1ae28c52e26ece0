/*
 * Named ways a detail view can present an item, from image viewer to notepad.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLDetailViewType {
	imageviewer,
	html,
	webpage,
	pdf,
	action,
	standard,
	notepad,
	lanrodex
}
