/*
 * Handles a click on a search sub-module. After playing a context sound, it sends the user to the
 * login screen when the module requires auth and nobody is logged in, and otherwise opens the
 * search prompt through SearchBuilder.
 */
package com.evrorex.ui.builder.module;

import android.view.View;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.builder.template.SearchBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

public class FeedSearchOnClickListener implements View.OnClickListener{
    private BaseActivity baseActivity;
    private Modules subModule;

    public FeedSearchOnClickListener(BaseActivity baseActivity, Modules subModule){
        this.baseActivity = baseActivity;
        this.subModule = subModule;

    }

    public void onClick(View view) {
        ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
        // A null requiresAuth counts as false. The login call receives "module:" plus the module
        // id, for example module:42, as its third argument.
        if(subModule.getRequiresAuth()!=null&&subModule.getRequiresAuth()&&!AuthHelper.isLoggedIn()){
            NotificationHelper.shortToast(ConfigHelper.localize("please_log_in_message"));
            AuthHelper.showAuth(this.baseActivity,"login", 	"module:" +subModule.getModuleId());
        } else {
            SearchBuilder.getInstance().buildPrompt(baseActivity, subModule);
        }
    }
}
