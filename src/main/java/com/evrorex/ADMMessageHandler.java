/*
 * Handles ADM callbacks by turning each incoming message into an in-app broadcast and a status-bar
 * notification through CommonUtilities. A new registration ID is sent to the push server through
 * ServerUtilities and then stored in shared preferences. Unregistering tells the server only when
 * the GCM registrar records the device as registered there. The callbacks that need a Context take
 * it from the Session singleton rather than from the service itself.
 */
package com.evrorex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.ui.framework.Session;
import com.google.android.gcm.GCMRegistrar;

public class ADMMessageHandler extends ADMMessageHandlerBase {
    
    private static final String TAG = "ADMMessageHandler";
    
	//Amazon Configuration
	public static final String SENDER_ID = "YOUR_ADM_CLIENT_ID";
	public static final String AMAZON = "amazon";
	
	private static final String ADM_REGISTRATION_ID = "ADM_REGISTRATION_ID";

    /**
     * Passes the class's own name to the base constructor as the handler's name.
     */
    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    public ADMMessageHandler(final String className) {
        super(className);
    }

    @Override
    protected void onMessage(final Intent intent) {
    	
        Log.i(TAG, "Received message");
        // Both extras default to empty, so a message without an alert is dropped with no broadcast
        // or notification. The blank check also covers an alert extra that is present but null or
        // only whitespace.
        String alert = ""; 
		String link = "";
		if (intent.hasExtra("alert")) alert = intent.getStringExtra("alert");
		if (intent.hasExtra("link")) link = intent.getStringExtra("link");
		if (alert != null && alert.trim().length() > 0) {
			Context context = Session.getInstance().getApplicationContext();
			CommonUtilities.displayMessage(context, alert, link);
			CommonUtilities.generateNotification(context, alert, link);
		}
    	
    }

    @Override
    protected void onRegistered(final String registrationId) {
    	
        Log.i(TAG, "ADMMessageHandler:onRegistered");
        
    	final Context context = Session.getInstance().getApplicationContext();
    	Log.i(TAG, "Device registered: regId = " + registrationId);
        
        InlineAsyncTask task = new InlineAsyncTask() {
			@Override
			protected Object doInBackground(Void... params) {
				ServerUtilities.register(context, SENDER_ID, registrationId, AMAZON);
				saveRegistrationId(registrationId);
				return registrationId;
			}
			@Override
			protected void onPostExecute(Object object) { }
		};
		task.execute();
		
    }
    
    @Override
    protected void onRegistrationError(final String error) {
    	
        Log.e(TAG, "SampleADMMessageHandler:onRegistrationError " + error);
        
    }

    @Override
    protected void onUnregistered(final String registrationId) {
    	
        Log.i(TAG, "Device unregistered");
    	final Context context = Session.getInstance().getApplicationContext();
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered), "");
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, SENDER_ID, registrationId, AMAZON);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
        
    }
    
	public static void saveRegistrationId(String registrationId) {
		IOHelper.writeSharedPreferences(ADM_REGISTRATION_ID, registrationId);
	}

	/**
	 * Returns null when no ID has been saved.
	 */
	public static String readRegistrationId() {
		return IOHelper.getSharedPreferences(ADM_REGISTRATION_ID, null);
	}
    
}
