/*
 * Base fragment that holds a module, a navigation location, a layout id and its own view, which
 * subclasses set with init and setView. onSaveInstanceState writes the three bindings into the
 * bundle when a module is set. onActivityCreated reads them back, resolving the module by id
 * through the session. onDestroyView detaches the held view and clears it, so getView returns null
 * until setView is called again.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.ui.framework.Session;

@TargetApi(11)
public abstract class GenericFragment extends Fragment {	
	
    /**
     * Defaults until init or a restored state sets them: no module, unknown location, layout 0.
     */
    private Modules module = null;
    private SLNavigationLocation navLocation = SLNavigationLocation.unknown;
    private int layoutId;
    private View view;
    
    
    /**
     * @return the module
     */
    public Modules getModule() {
            return module;
    }
    
    
    /**
     * @param module the module to set
     */
    public void setModule(Modules module) {
            this.module = module;
    }
    
    
    /**
     * @return the navLocation
     */
    public SLNavigationLocation getNavLocation() {
            return navLocation;
    }
    
    
    /**
     * @param navLocation the navLocation to set
     */
    public void setNavLocation(SLNavigationLocation navLocation) {
            this.navLocation = navLocation;
    }
    
    
	/**
	 * Binds the module, navLocation, and the layoutId to the fragment
	 * 
	 * @param module - module binding.
	 * @param navLocation - navigation location.
	 * @param layoutId - layout of this fragment.
	 */
	public void init(Modules module, SLNavigationLocation navLocation, int layoutId) {

		this.module = module;
		this.navLocation = navLocation;
		this.layoutId = layoutId;
		

	}
    
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		
		// Nothing is saved when no module is bound, so a restore then keeps the defaults.
		if(outState != null){
			if(module != null){
				outState.putString("navLocation", navLocation.toString());
				outState.putInt("moduleId", module.getModuleId());
				outState.putInt("layoutId", layoutId);
			}
		}
		
		
		super.onSaveInstanceState(outState);		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		if(savedInstanceState != null){
			
			if(savedInstanceState.containsKey("navLocation")){			
				// valueOf needs the saved string to match an SLNavigationLocation constant name.
				navLocation = SLNavigationLocation.valueOf(savedInstanceState.getString("navLocation"));
			}
			
			if(savedInstanceState.containsKey("moduleId")){
				int moduleId = savedInstanceState.getInt("moduleId");
				// Only the id is stored; the module object comes back from the session's lookup.
				module = Session.getInstance().getModuleById(moduleId);
			}
			
			if(savedInstanceState.containsKey("layoutId")){
				layoutId = savedInstanceState.getInt("layoutId");
			}
		}	

	}
	
	public int getLayoutId() {
		return layoutId;
	}
	
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
}

	@Override
	public void onDestroyView() {
	  super.onDestroyView();
	  
	  // Empties the held view's parent before dropping the reference.
	  if (this.view != null) {
	    ViewGroup parentViewGroup = (ViewGroup) view.getParent();
	    
	    if (parentViewGroup != null) {
	      parentViewGroup.removeAllViews();
	    }
	  }
	  
	  view = null;
	}
	
    /**
     * Returns the field set by setView rather than the view Fragment itself tracks.
     */
    public View getView() {
		return view;
	}


	public void setView(View view) {
		this.view = view;
	}

}
