/*
 * Placeholder navigation pane that binds the current session module, an unknown navigation
 * location and the empty navigation layout; populate does nothing, so only that layout shows.
 */
package com.evrorex.ui.fragments;

import android.os.Bundle;

import com.evrorex.R;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.framework.Session;

public class EmptyNavigationFragment extends GenericNavigationFragment {

	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException {
	}
	
	public EmptyNavigationFragment(){
		super.init(
				Session.getInstance().getCurrentModule(),
				SLNavigationLocation.unknown,
				R.layout.empty_navigation);
	}
	
}
