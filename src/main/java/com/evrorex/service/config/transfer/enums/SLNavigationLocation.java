/*
 * Named places where navigation can lead, with unknown as the fallback.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLNavigationLocation {
	unknown,
	list,
	detail,
	ps2map,
	popover
}
