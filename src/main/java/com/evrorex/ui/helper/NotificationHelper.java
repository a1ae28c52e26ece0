/*
 * Shows short or long toasts with the Session's application context, so callers need no activity
 * of their own.
 */
package com.evrorex.ui.helper;

import android.widget.Toast;

import com.evrorex.ui.framework.Session;

public class NotificationHelper {

    public static void shortToast(String text) {
        Toast.makeText(Session.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(String text) {
        Toast.makeText(Session.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
