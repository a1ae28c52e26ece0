/*
 * Handles taps on header buttons by their action string. Each tap plays a UI sound and logs the
 * action, then either shares the module's article or toggles the activity's search; any other
 * action does nothing more.
 */
package com.evrorex.ui.builder.module;

import android.util.Log;
import android.view.View;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.ShareHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.BaseActivity;

public class HeaderButtonListener implements View.OnClickListener {
	private BaseActivity baseActivity;
	private Modules module;
	private String action;
	public HeaderButtonListener(BaseActivity simpleListActivity, Modules module, String action) {
		this.baseActivity = simpleListActivity;
		this.module = module;
		// The action is lowercased once here, and the checks below also ignore case; a null action
		// throws a NullPointerException at this line.
		this.action = action.toLowerCase();
	}
    public void onClick(View view) {
  	
    	((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
    	Log.i("ButtonAction", action);
        // A new ShareHelper is built for each tap with the current activity and module.
        if (action.equalsIgnoreCase("module://sharearticle")) {
  			 ShareHelper sharer = new ShareHelper(baseActivity, module, false);
  			 sharer.doShare();
  		}
        else if(action.equalsIgnoreCase("search"))
         {
        	baseActivity.toggleSearch();
         	
         }
    }


}
