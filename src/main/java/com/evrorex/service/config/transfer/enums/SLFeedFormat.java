/*
 * Named feed formats; None and none are two distinct constants.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLFeedFormat {
	Unknown,
	None,
	RSS,
	JSON,
	Web,
	none
}
