/*
 * Base for detail panes that adds a progress-versus-content toggle on top of GenericFragment.
 * onCreateView inflates the layout once, keeps it through setView, and shows progress.
 * onActivityCreated then calls the subclass's populate and adjusts the action bar for orientation,
 * and any exception hides progress. Optional lifecycle listeners, button-set id, full-screen flag
 * and typed parameters are held for callers. Parameter getters fall back to empty, false or zero.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.builder.module.FragmentFactory;
import com.evrorex.ui.builder.module.ToolbarBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.OnActivityStateChange;

/**
 * 
 * The Class GenericDetailFragment.
 * 
 */
@TargetApi(11)
public abstract class GenericDetailFragment extends GenericFragment{

    private boolean fullScreen;
    private OnActivityStateChange onActivityStateChange;
    private String buttonSetId = "";
    private MultiTypedMap params;
    private FragmentFactory.OnPopulate<GenericDetailFragment> onPopulate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
    	// Reuses the view kept by GenericFragment; that field is cleared in onDestroyView, so a
    	// new view is inflated after each destroy.
    	View contentView = getView();
    	
		if (contentView == null) {
			contentView = inflater.inflate(getLayoutId(), null);
	    	setView(contentView);
	    	contentView.setDrawingCacheEnabled(false);
		}
            	        
        // Progress is shown on every view creation, and it stays until endProgress is called by
        // populate or the failure path.
        beginProgress();
        return contentView;
    }
    
    public abstract void populate(Bundle savedInstanceState) throws ABSystemException ;
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        try{
        	// populate runs before the action bar handling; if either throws, the error is logged
        	// and progress is hidden so the content is not left behind the spinner.
        	populate(savedInstanceState);
            boolean detail = ActionBarBuilder.getInstance().isDetail(((BaseActivity)getActivity()));
            ActionBarBuilder.getInstance().handleOrientation(((BaseActivity)getActivity()), detail);
             
        } catch (Exception ex){
                        
            Log.e("onActivityCreated", "Fragment failed to populate: " + ex.getMessage(), ex);
            endProgress();
        }
        

    }
    
    /**
     * Looks up the two views by tag in the current view; a layout missing either tag simply skips
     * it. endProgress reverses the same two visibilities.
     */
    public void beginProgress(){
        if(getView() != null){
                        
                        
            View internalProgressContainer = getView().findViewWithTag("internalProgressContainer");
            View internalContainer = getView().findViewWithTag("internalContainer");
                                    
            if(internalProgressContainer != null){
                internalProgressContainer.setVisibility(View.VISIBLE);
            }

            if(internalContainer != null){
                internalContainer.setVisibility(View.GONE);
            }

        }
    }

    public void endProgress(){
        if(getView() != null){
            View internalProgressContainer = getView().findViewWithTag("internalProgressContainer");
            View internalContainer = getView().findViewWithTag("internalContainer");
                                    
            if(internalProgressContainer != null){
                internalProgressContainer.setVisibility(View.GONE);
            }

            if(internalContainer != null){
                internalContainer.setVisibility(View.VISIBLE);
                    
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.onActivityStateChange != null){
            this.onActivityStateChange.pause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(onActivityStateChange != null){
            onActivityStateChange.resume();
        }
        
        ActionBarBuilder.getInstance().setModule(this.getModule());
        
        // Navigation panes do not invalidate the options menu on resume; only plain detail panes
        // do.
        if(!(this instanceof GenericNavigationFragment)){

			getActivity().invalidateOptionsMenu();
        }
                
    }
    
    /**
     * Base detail panes report false; GenericNavigationFragment overrides this to return true.
     */
    public boolean isNavConstructed() {
        return false;
    }

    public OnActivityStateChange getOnActivityStateChange() {
        return onActivityStateChange;
    }

    public void setOnActivityStateChange(OnActivityStateChange onActivityStateChange) {
        this.onActivityStateChange = onActivityStateChange;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the toolbar container whenever the fragment leaves its activity.
        LinearLayout toolbarLayout = (LinearLayout) getActivity().findViewById(R.id.toolbar_container);
        ToolbarBuilder.getInstance().hide(toolbarLayout);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    /**
     * @return the fullScreen
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * @param fullScreen the fullScreen to set
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    /**
     * @return the buttonSetId
     */
    public String getButtonSetId() {
        return buttonSetId;
    }

    /**
     * @param buttonSetId the buttonSetId to set
     */
    public void setButtonSetId(String buttonSetId) {
        this.buttonSetId = buttonSetId;
    }


    public View getDecorView(){
    	return getView();
    }


	public MultiTypedMap getParams() {
		return params;
	}


	public void setParams(MultiTypedMap params) {
		this.params = params;
	}
	
	/**
	 * Returns "" when no parameters are set or the key holds no String.
	 */
	public String getParamString(String control){
		String param = "";

		if(params == null){
			param = "";
		}else{
			param = params.get(String.class, control);
			param = (param == null) ? "" : param;
		}
		
		return param;
	}
	
	/**
	 * Returns false when no parameters are set or the key holds no Boolean; getParamInteger
	 * likewise returns 0.
	 */
	public boolean getParamBoolean(String control){
		boolean param = false;
		
		if(params != null){
			Boolean p = params.get(Boolean.class, control);			
			param = (p == null) ? false : p;
		}
		
		return param;
	}
	
	
	public int getParamInteger(String control){
		int param = 0;
		
		if(params != null){
			Integer p = params.get(Integer.class, control);			
			param = (p == null) ? 0 : p;
		}
		
		return param;
	}


	public FragmentFactory.OnPopulate<GenericDetailFragment> getOnPopulate() {
		return onPopulate;
	}


	public void setOnPopulate(FragmentFactory.OnPopulate<GenericDetailFragment> onPopulate) {
		this.onPopulate = onPopulate;
	}
	
}
