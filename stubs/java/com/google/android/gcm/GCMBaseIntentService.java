// Stand-in for the GCM client library's GCMBaseIntentService (not served): it dispatches the
// REGISTRATION and RECEIVE intents as the library does, keeping the registration id in GCMRegistrar.
// Retries after a recoverable error are not scheduled.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = "GCMBaseIntentService";
    private static int serviceId = 0;

    protected GCMBaseIntentService(String... senderIds) {
        super(getName(senderIds));
    }

    private static synchronized String getName(String... senderIds) {
        return "GCMIntentService-" + (senderIds == null ? "" : TextUtils.join(",", senderIds)) + "-" + (++serviceId);
    }

    /** Starts the named service with the received intent. */
    static void runIntentInService(Context context, Intent intent, String className) {
        intent.setClassName(context, className);
        context.startService(intent);
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    /** Returns true when the registration should be retried. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_SPECIAL_MESSAGE))) {
                String total = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
                if (total != null) {
                    try {
                        onDeletedMessages(context, Integer.parseInt(total));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
                    }
                }
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
            onUnregistered(context, oldRegistrationId);
        } else if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            onRecoverableError(context, error);
        } else if (error != null) {
            onError(context, error);
        }
    }
}
