// Stand-in for Amazon Device Messaging's ADMMessageHandlerBase (not served): dispatches the
// REGISTRATION and RECEIVE intents to the handler's callbacks.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    static final String INTENT_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (INTENT_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra(EXTRA_ERROR);
            String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
            if (error != null) {
                onRegistrationError(error);
            } else if (unregistered != null) {
                onUnregistered(unregistered);
            } else if (intent.getStringExtra(EXTRA_REGISTRATION_ID) != null) {
                onRegistered(intent.getStringExtra(EXTRA_REGISTRATION_ID));
            }
        } else if (INTENT_RECEIVE.equals(action)) {
            onMessage(intent);
        }
    }
}
