// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, not served). It keeps the
// registration id and the "registered on server" flag in the library's own preferences file. With no
// Google services framework on the device, register() also plays the framework's part and answers
// with a REGISTRATION intent carrying a new id, which the app's receiver hands to its service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_SENDER = "sender";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    static final String EXTRA_TOTAL_DELETED = "total_deleted";
    static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private GCMRegistrar() {
    }

    /** The stand-in framework is always present. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is the build's concern; nothing is checked. */
    public static void checkManifest(Context context) {
    }

    /** Sends the registration request; the stand-in framework answers at once with a new id. */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        Intent answer = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        answer.setPackage(context.getPackageName());
        answer.addCategory(context.getPackageName());
        answer.putExtra(EXTRA_SENDER, TextUtils.join(",", senderIds));
        answer.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.sendBroadcast(answer);
    }

    /** Returns the stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Stores the id and returns the previous one; called by GCMBaseIntentService. */
    static String setRegistrationId(Context context, String regId) {
        String old = getRegistrationId(context);
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        return old;
    }

    static String clearRegistrationId(Context context) {
        return setRegistrationId(context, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
