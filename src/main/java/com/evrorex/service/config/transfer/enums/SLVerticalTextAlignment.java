/*
 * Named vertical text alignments, with unknown as the fallback value.
 */
package com.evrorex.service.config.transfer.enums;

public enum SLVerticalTextAlignment {
	unknown,
	top,
	middle,
	bottom
}
