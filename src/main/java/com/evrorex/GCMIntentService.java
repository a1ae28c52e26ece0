/*
 * Handles GCM callbacks for the service named by ABGCMBroadcastReceiver. Messages and
 * deleted-message counts become an in-app broadcast plus a notification via CommonUtilities, while
 * errors become broadcasts only. Registration changes are reported to the push server through
 * ServerUtilities with the "android" platform tag. Registration posts on a background task, but
 * unregistration calls the server directly inside the callback.
 */
package com.evrorex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrorex.service.util.InlineAsyncTask;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    
    private static final String TAG = "GCMIntentService";
    
	//GCM Configuration
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String ANDROID = "android";
	/**
	 * Placeholder push server; ServerUtilities appends /push/register and /push/unregister to the
	 * push_server_url setting instead.
	 */
	public static final String GCM_URL = "http://api.pushservice.example";

	/**
     * Uses the fixed sender ID.
     */
	public GCMIntentService() {
		super(SENDER_ID);
	}
	
	@Override
	protected void onRegistered(final Context context, final String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		
		// The post runs on a background task because register can retry up to five times with
		// sleeps. Its boolean result is not used.
		InlineAsyncTask task = new InlineAsyncTask() {
			@Override
			protected Object doInBackground(Void... params) {
				ServerUtilities.register(context, SENDER_ID, registrationId, ANDROID);
				return registrationId;
			}
			@Override
			protected void onPostExecute(Object object) { }
		};
		task.execute();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered), "");
		// Only a device the registrar marks as registered on the server is removed there.
		// Unregister makes one attempt and clears that mark only on success.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, SENDER_ID, registrationId, ANDROID);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// The alert starts as the gcm_message string, so a message without an alert extra still
		// shows that default text. A missing link stays empty.
		String alert = getString(R.string.gcm_message);
		String link = "";
		if (intent.hasExtra("alert")) alert = intent.getStringExtra("alert");
		if (intent.hasExtra("link")) link = intent.getStringExtra("link");
		CommonUtilities.displayMessage(context, alert, link);
		CommonUtilities.generateNotification(context, alert, link);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The count of messages the server dropped is formatted into the gcm_deleted string.
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message, "");
		CommonUtilities.generateNotification(context, message, "");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId), "");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId), "");
		// The base class's answer is returned unchanged, so this override only adds the broadcast.
		return super.onRecoverableError(context, errorId);
	}

}
