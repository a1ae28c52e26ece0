/*
 * Delivers push content to the user in two ways: an in-app broadcast carrying the message and
 * link, and a status-bar notification that opens SplashActivity with the link attached. The ADM
 * and GCM handlers use both, while ServerUtilities uses the broadcast alone for progress messages.
 * Both methods catch exceptions, so a failure does not reach the caller.
 */
package com.evrorex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evrorex.ui.ABApplication;
import com.evrorex.ui.SplashActivity;
import com.evrorex.ui.framework.Session;

/**
 * Helpers shared by the push message services.
 */
public final class CommonUtilities {

    static final String TAG = "EvrorexPush";

    static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_LINK = "link";
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message, String link) {
    	// Any exception while building or sending the broadcast is discarded.
    	try {
	        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
	        intent.putExtra(EXTRA_MESSAGE, message);
	        intent.putExtra(EXTRA_LINK, link);
	        context.sendBroadcast(intent);
    	} catch (Exception e) {
    	}
    }
    
    static void generateNotification(Context context, String message, String link) {
        int icon = R.drawable.icon;
        try {
	        long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        Notification.Builder notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when);
	     	// The configured short name is the title, and a null or blank one falls back to the
	     	// application's label.
	     	String title = Session.getInstance().getConfig().getSettings().getShortName();
	     	if (title == null || title.trim().length() == 0) title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
			Intent notificationIntent = new Intent(context, SplashActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("link", link);
			// A non-blank link is also recorded through ABApplication.setRequestedLink, in
			// addition to the intent extra.
			if (link != null && link.trim().length() > 0) ABApplication.setRequestedLink(link);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras, so tapping opens the most recent link.
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.setContentTitle(title).setContentText(message).setContentIntent(intent).setAutoCancel(true);
			// From API 26 a notification shows only on a channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { notificationManager.createNotificationChannel(new NotificationChannel(TAG, title, NotificationManager.IMPORTANCE_DEFAULT)); notification.setChannelId(TAG); }
			// The fixed ID 0 means each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(0, notification.build());
        } catch (Exception e) {
        	Log.e("generateNotification", e.getMessage(), e);
        }
    }

}
