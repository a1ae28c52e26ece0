/*
 * Base for navigation panes, extending the detail fragment. On attach it shows the action bar's up
 * arrow only when the bound module has a parent. It reports itself as navigation-constructed and
 * holds an optional search handler.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.builder.navigation.OnActionSearch;

/**
 * 
 * The Class GenericNavigationFragment.
 * 
 */
@TargetApi(11)
public abstract class GenericNavigationFragment extends GenericDetailFragment{

    private OnActionSearch onActionBarSearch;
	

    @Override
    public void onAttach(Activity activity) {

    	super.onAttach(activity);
    	
    	ActionBar actionBar = activity.getActionBar();
    	
    	// Up is enabled only when a module is bound and it has a parent; a missing action bar is
    	// skipped.
    	if(actionBar != null){
        	if(getModule() != null){
        		if(getModule().getParent() != null){
        			actionBar.setDisplayHomeAsUpEnabled(true);
        		}else{
        			actionBar.setDisplayHomeAsUpEnabled(false);
        		}
        	}else{
    			actionBar.setDisplayHomeAsUpEnabled(false);
        	}
    	}
		
    }
        
    /**
     * Marks this fragment as a navigation pane.
     */
    @Override
	public boolean isNavConstructed() {
		return true;
	}

	public OnActionSearch getOnActionBarSearch() {
		return onActionBarSearch;
	}

	public void setOnActionBarSearch(OnActionSearch onActionBarSearch) {
		this.onActionBarSearch = onActionBarSearch;
	}


	@Override
	public abstract void populate(Bundle savedInstanceState) throws ABSystemException;

}
