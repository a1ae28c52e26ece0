/*
 * Detail fragment that shows a form for one feed story. init stores the story and its position,
 * then binds the module with the webview layout. populate records the story in the session and
 * asks FormBuilder to build the form, ending progress through the callback. refresh posts populate
 * onto the activity's handler so it can be re-run later.
 */
package com.evrorex.ui.fragments;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;

import com.evrorex.R;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.ui.builder.module.FormBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

@TargetApi(11)
public class FormDetailFragment extends GenericDetailFragment{

	private FeedStoryModel story = null;
	private int storyPosition = 0;

	public FormDetailFragment() {
	}

	public void init(
			Modules module,
    		SLNavigationLocation navLocation, 
    		int layoutId,
    		FeedStoryModel story,
    		int storyPosition
	){
		this.story = story;
		this.storyPosition = storyPosition;
		// The layoutId argument is not forwarded; the webview layout is always used.
		super.init(
				module, 
				navLocation,
				R.layout.webview
				
		);
	}
	
	
	
	public void refresh(){
		
    	((BaseActivity)getActivity()).getHandler().post(new Runnable() {
			public void run () {
				try {
					populate(null);
				} catch (ABSystemException e) {
					Log.e("refresh", e.getMessage(), e);
				}
			} 
        }); 
	}
	
	@TargetApi(11)
	@Override
	public void populate(Bundle savedInstanceState) throws ABSystemException {
		
		try{

			Session.getInstance().setCurrentStory(storyPosition, story);
			
			FormBuilder.executeFormDetailBuilder(
					(BaseActivity)getActivity(), 
					getView(), 
					getModule(),
	   				new OnEndProgressCallBackListener(){

						@Override
						public void onProgressEnd() {
							endProgress();							
						}
					});
			
		} catch(Exception e){
			e.printStackTrace();
			endProgress();
			if (e instanceof ABSystemException) {
				throw (ABSystemException) e;
			}
		}
	}
}
