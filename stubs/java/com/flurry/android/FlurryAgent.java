// Stand-in for the Flurry analytics SDK's FlurryAgent (served only as an AAR with a changed API). It
// records sessions, events and page views in memory and sends nothing. As the SDK does, it keeps the
// session open while any context that started it has not ended it.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static long continueSessionMillis = 10000;
    private static String sessionKey;
    private static final List<Context> openContexts = new ArrayList<Context>();
    private static int pageViews;
    private static final List<Map.Entry<String, Map<String, String>>> events =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

    private FlurryAgent() {
    }

    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessionKey = apiKey;
        if (!openContexts.contains(context)) {
            openContexts.add(context);
        }
    }

    public static synchronized void onEndSession(Context context) {
        openContexts.remove(context);
        if (openContexts.isEmpty()) {
            sessionKey = null;
        }
    }

    /** Records the event with a copy of its parameters as they are at the call. */
    public static void onEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? null : new HashMap<String, String>(parameters);
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId, copy));
    }

    public static synchronized void onPageView() {
        pageViews++;
    }

    public static long getContinueSessionMillis() {
        return continueSessionMillis;
    }

    /** Whether this context has started the session and not ended it. */
    public static synchronized boolean isSessionOpen(Context context) {
        return openContexts.contains(context);
    }

    /** The key of the open session, or null when none is open. */
    public static synchronized String getSessionKey() {
        return sessionKey;
    }

    public static synchronized int getPageViews() {
        return pageViews;
    }

    public static List<Map.Entry<String, Map<String, String>>> getEvents() {
        return events;
    }
}
