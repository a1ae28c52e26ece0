package com.evrorex.ui.builder.ads;

/**
 * Callbacks from a single ad unit. The refresh flag tells a first load apart from a refreshed one.
 */
public interface AdEventDelegate
{
	public void success(boolean refresh);
	public void failure();
	public void click();
	public void dismiss();
}
