/*
 * Named layouts a module can open with, with unknown as the fallback.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLStartingViewType {
	unknown,
	custom,
	detail,
	list,
	listdetail,
	grid,
	griddetail
}
