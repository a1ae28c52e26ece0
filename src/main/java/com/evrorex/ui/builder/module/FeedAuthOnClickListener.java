/*
 * Opens a sub-module on click, first asking for an authorization code when both the module and the
 * app settings require auth. A code already stored under AuthPasscode that equals the configured
 * passcode skips the prompt. Otherwise showPrompt() asks for the code, saves the configured
 * passcode when it is accepted, and requests the module. Each step plays a context sound through
 * the application.
 */
package com.evrorex.ui.builder.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.util.IOHelper;
import com.evrorex.ui.ABApplication;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.RequestInfo;
import com.evrorex.ui.framework.RequestProcessor;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.evrorex.ui.helper.NotificationHelper;

public class FeedAuthOnClickListener implements  View.OnClickListener{
    private BaseActivity baseActivity;
    private Modules subModule;

    public FeedAuthOnClickListener(BaseActivity baseActivity, Modules subModule){
        this.baseActivity = baseActivity;
        this.subModule = subModule;

    }

    public void onClick(View view) {
        ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_CERTIFY");
        // Plays the click sound before deciding whether a prompt is needed.
        buildPrompt(baseActivity, subModule);
    }

    private static final String AUTH_PASSCODE = "AuthPasscode";

    private void buildPrompt(final BaseActivity baseActivity, final Modules subModule) {

        boolean promptRequired = false;
        // Both auth flags are Boolean objects, and null counts as false. The prompt is needed when
        // the stored code is missing, blank or differs from the configured passcode, so changing
        // the configured passcode forces a new prompt.
        if(subModule.getRequiresAuth()!=null&&
                subModule.getRequiresAuth()==true&&
                Session.getInstance().getConfig().getSettings().getAuthEnabled()!=null&&
                Session.getInstance().getConfig().getSettings().getAuthEnabled()==true) {

            String existingCode = IOHelper.getSharedPreferences(AUTH_PASSCODE, "");
            if(existingCode ==null||existingCode.trim().length()==0||!existingCode.equals(Session.getInstance().getConfig().getSettings().getAuthPasscode())){
                promptRequired = true;
            }
        }

        if(promptRequired) {
            showPrompt(baseActivity, subModule);
        }else{
            // With no prompt needed, the module is requested directly with an unknown navigation
            // location.
            RequestProcessor.getInstance().request(baseActivity, new RequestInfo(subModule, SLNavigationLocation.unknown));
        }
    }

    public void showPrompt(final BaseActivity baseActivity, final Modules subModule) {

        final EditText input = new EditText(baseActivity);

        new AlertDialog.Builder(baseActivity)
                .setTitle(ConfigHelper.localize("security_message"))
                .setMessage(ConfigHelper.localize("enter_authorization_code_message"))
                .setView(input)
                .setPositiveButton(ConfigHelper.localize("button_ok_message"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_LOADOUT_OPEN");
                        boolean allowCode = true;
                        // A code is accepted when the configured passcode is null or blank, or
                        // when it equals the typed text ignoring case and surrounding spaces. For
                        // example, a configured ABC12 accepts " abc12 ".
                        if( Session.getInstance().getConfig().getSettings().getAuthPasscode() == null
                                || Session.getInstance().getConfig().getSettings().getAuthPasscode().trim().length() == 0
                                ||Session.getInstance().getConfig().getSettings().getAuthPasscode().equalsIgnoreCase(input.getText().toString().trim())) {

                            allowCode = true;

                        } else {
                            allowCode = false;
                        }

                        if(allowCode) {
                            // The configured passcode is saved, not the typed text, so
                            // buildPrompt's exact equality check passes next time.
                            IOHelper.writeSharedPreferences(AUTH_PASSCODE, Session.getInstance().getConfig().getSettings().getAuthPasscode());
                        }

                        // The module is requested, or the invalid-code toast is shown, only when a
                        // current module exists and its id differs from the sub-module's id.
                        if(Session.getInstance().getCurrentModule()!=null&&Session.getInstance().getCurrentModule().getModuleId()!=subModule.getModuleId()){

                            if(allowCode){
                                RequestProcessor.getInstance().request(baseActivity,new RequestInfo(subModule,SLNavigationLocation.unknown));
                            } else {
                                NotificationHelper.shortToast(ConfigHelper.localize("code_not_valid_message"));
                            }
                        }
                    }
                }).setNegativeButton(ConfigHelper.localize("button_cancel_message"), new DialogInterface.OnClickListener() {
            // Cancel only plays a sound and leaves the module unopened.
            public void onClick(DialogInterface dialog, int whichButton) {
                ((ABApplication)baseActivity.getApplication()).playContextMedia("UI_INTERFACE_CERTIFY_COMPLETE");
            }
        }).show();
    }

}
