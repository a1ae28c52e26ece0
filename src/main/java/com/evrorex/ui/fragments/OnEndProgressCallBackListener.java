/*
 * Single-method callback signalling that a build has ended.
 */
package com.evrorex.ui.fragments;

public interface OnEndProgressCallBackListener {
	public void onProgressEnd();
}
