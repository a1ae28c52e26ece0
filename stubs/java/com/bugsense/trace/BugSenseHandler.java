// Stand-in for the BugSense crash reporter's BugSenseHandler (not served). It records what it is given
// in memory and sends nothing.
package com.bugsense.trace;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BugSenseHandler {

    private static String apiKey;
    private static final Map<String, String> crashExtraData = Collections.synchronizedMap(new HashMap<String, String>());
    private static final List<Exception> sentExceptions = Collections.synchronizedList(new ArrayList<Exception>());

    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
    }

    public static void addCrashExtraData(String key, String value) {
        crashExtraData.put(key, value);
    }

    public static void sendException(Exception ex) {
        sentExceptions.add(ex);
    }

    /** Nothing is queued for sending, so there is nothing to flush. */
    public static void flush(Context context) {
    }

    /** The key of the last session started, or null. */
    public static String getApiKey() {
        return apiKey;
    }

    public static Map<String, String> getCrashExtraData() {
        return crashExtraData;
    }

    public static List<Exception> getSentExceptions() {
        return sentExceptions;
    }
}
