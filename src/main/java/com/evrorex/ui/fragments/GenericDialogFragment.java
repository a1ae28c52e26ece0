/*
 * Dialog counterpart of GenericDetailFragment built on DialogFragment: it binds a module,
 * navigation location and layout through init. It also keeps its own view field, which getView
 * returns. onCreateView inflates the layout once, sizes the dialog window to a third of the screen
 * width and nine tenths of its height, anchored at the bottom centre, and shows progress.
 * onActivityCreated runs the subclass's populate and the action bar orientation handling, hiding
 * progress on failure. onDestroyView detaches and forgets the view so the next creation inflates
 * afresh.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.ui.builder.module.FragmentFactory;
import com.evrorex.ui.builder.module.ToolbarBuilder;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;

/**
 * 
 * The Class GenericDialogFragment.
 * 
 */
@TargetApi(11)
public abstract class GenericDialogFragment extends DialogFragment{
    private Modules module;
    private SLNavigationLocation navLocation;
    private int layoutId;
    private View view;
    /**
     * Starts as an empty map, so the parameter getters below never see a null map unless setParams
     * passes one.
     */
    private MultiTypedMap params = new MultiTypedMap();
    private FragmentFactory.OnPopulate<GenericDialogFragment> onPopulate;
    
    
	public void init(
			Modules module,
    		SLNavigationLocation navLocation,
    		int layoutId){
		
		this.module = module;
		this.navLocation = navLocation;
		this.layoutId = layoutId;
		
	}
	
    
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
         * @return the layoutId
         */
        public int getLayoutId() {
                return layoutId;
        }
        
        
        /**
         * @param layoutId the layoutId to set
         */
        public void setLayoutId(int layoutId) {
                this.layoutId = layoutId;
        }

    
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog using the Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
    	View contentView = getView();
    	
		if (contentView == null) {
			contentView = inflater.inflate(getLayoutId(), null);
	    	setView(contentView);
	    	contentView.setDrawingCacheEnabled(false);
	    	// Wraps width and matches height until the window size set below takes over.
	    	contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ));	    	
	    	
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        
        int dW = outMetrics.widthPixels;
        int dH = outMetrics.heightPixels;
        
    	// For example, a 1080x1920 display gives dW=round(360)=360 and dH=round(1728)=1728.
    	dW = Math.round(dW * 1f / 3);
    	dH = Math.round(dH * .9f);
        
		Window window = getDialog().getWindow();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.width = dW;
		lp.height = dH;
		
		// The size is written to the attributes object and through setLayout, and the attributes
		// are then applied back to the window.
		window.setLayout(dW, dH);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		window.setAttributes(lp);
		
        beginProgress();
        
        return contentView;
    }
    
    
    @Override
    public void onDestroyView() {
      super.onDestroyView();
      
      // Empties the held view's parent and drops the reference, so getView returns null until a
      // new view is inflated.
      if (this.view != null) {
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        
        if (parentViewGroup != null) {
          parentViewGroup.removeAllViews();
        }
      }
      
      view = null;
    }
    
    public abstract void populate(Bundle savedInstanceState) throws ABSystemException;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
          
        try{
        	// populate runs before the action bar handling; any exception is logged and the
        	// progress view hidden.
        	populate(savedInstanceState);
            boolean detail = ActionBarBuilder.getInstance().isDetail(((BaseActivity)getActivity()));
            ActionBarBuilder.getInstance().handleOrientation(((BaseActivity)getActivity()), detail);
             
        } catch (Exception ex){
                        
            Log.e("onActivityCreated", "Fragment failed to populate: " + ex.getMessage(), ex);
            endProgress();
        }
        

    }
    
	/**
	 * Shows the view tagged internalProgressContainer and hides the one tagged internalContainer;
	 * endProgress does the reverse, and a missing tag is skipped.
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
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();

        // Hides the toolbar container as the dialog leaves its activity.
        LinearLayout toolbarLayout = (LinearLayout) getActivity().findViewById(R.id.toolbar_container);
        ToolbarBuilder.getInstance().hide(toolbarLayout);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View getDecorView(){
    	return getView();
    }


    /**
     * Returns this class's own field instead of DialogFragment's view, so the progress helpers and
     * onCreateView use the view set through setView.
     */
    public View getView() {
		return view;
	}


	public void setView(View view) {
		this.view = view;
	}

	public MultiTypedMap getParams() {
		return params;
	}


	public void setParams(MultiTypedMap params) {
		this.params = params;
	}
	
	/**
	 * Unlike GenericDetailFragment, no default is applied here: each getter returns what the map
	 * holds for the key.
	 */
	public String getParamString(String control){
		return params.get(String.class, control);
	}
	
	public boolean getParamBoolean(String control){
		return params.get(Boolean.class, control);
	}
	
	
	public int getParamInteger(String control){
		return params.get(Integer.class, control);
	}


	public FragmentFactory.OnPopulate<GenericDialogFragment> getOnPopulate() {
		return onPopulate;
	}


	public void setOnPopulate(FragmentFactory.OnPopulate<GenericDialogFragment> onPopulate) {
		this.onPopulate = onPopulate;
	}
	
	
	
}
