/*
 * Callback that runs a search for the given query string.
 */
package com.evrorex.ui.builder.navigation;

public interface OnActionSearch {
	public abstract void performSearch(String query);
}
