package com.evrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrorex.stubs.host.Host;
import com.evrorex.stubs.server.AccountEndpoints;
import com.evrorex.ui.framework.Session;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * Push: the device registered with the push server at start (GCM, or ADM on an Amazon device), a pushed
 * message shown as a notification that opens its link, and unregistration.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void gcmRegistersShowsTheMessageOpensItsLinkAndUnregisters() throws Exception {
        Host host = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        String regId = GCMRegistrar.getRegistrationId(app);
        JsonNode device = waitForDevice(host, regId, true);
        assertEquals("android", device.path("platform").asText());
        assertEquals("EVRO1001", device.path("appCode").asText());
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        push(host, "com.google.android.c2dm.intent.RECEIVE", "The agenda changed", "evrorex://switchToModule/accountAgenda");
        Notification shown = waitForNotification(host);
        assertEquals("The agenda changed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Evrorex Sample", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        shown.contentIntent.send();
        host.settle();
        // the splash loads the app again, then hands the link over to the main screen
        for (int i = 0; i < 30 && host.activity() instanceof com.evrorex.ui.SplashActivity; i++) {
            host.settle(1000);
        }
        assertEquals("accountAgenda", Session.getInstance().getCurrentModule().getRouteId());

        Intent unregistered = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        unregistered.setPackage(app.getPackageName());
        unregistered.addCategory(app.getPackageName());
        unregistered.putExtra("unregistered", app.getPackageName());
        app.sendBroadcast(unregistered);
        waitForDevice(host, regId, false);
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void admRegistersAndShowsTheMessage() throws Exception {
        ShadowBuild.setManufacturer("Amazon");
        Host host = Host.start();
        String regId = ADMMessageHandler.readRegistrationId();
        for (int i = 0; i < 50 && regId == null; i++) {
            host.settle(200);
            regId = ADMMessageHandler.readRegistrationId();
        }
        assertNotNull(regId);
        assertEquals("amazon", waitForDevice(host, regId, true).path("platform").asText());

        push(host, "com.amazon.device.messaging.intent.RECEIVE", "Doors open at nine", "");
        assertEquals("Doors open at nine", waitForNotification(host).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void refusedUnregistrationKeepsTheDeviceRegistered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.server();
        GCMRegistrar.setRegisteredOnServer(context, true);
        // as the push service does, off the main thread
        Thread service = new Thread(() -> ServerUtilities.unregister(context, GCMIntentService.SENDER_ID, "never-registered", GCMIntentService.ANDROID));
        service.start();
        service.join();
        assertTrue(GCMRegistrar.isRegisteredOnServer(context));
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        assertEquals(context.getString(R.string.server_unregister_error, "Post failed with error code 404"),
                broadcasts.get(broadcasts.size() - 1).getStringExtra("message"));
    }

    private static void push(Host host, String action, String alert, String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(action);
        message.setPackage(app.getPackageName());
        message.addCategory(app.getPackageName());
        message.putExtra("alert", alert);
        message.putExtra("link", link);
        app.sendBroadcast(message);
        host.settle();
    }

    private static JsonNode waitForDevice(Host host, String regId, boolean enabled) {
        for (int i = 0; i < 50; i++) {
            JsonNode device = AccountEndpoints.DEVICES.get(regId);
            if (device != null && device.path("enabled").asBoolean() == enabled) {
                return device;
            }
            host.settle(200);
        }
        throw new AssertionError("the push server has no device " + regId + " enabled=" + enabled + ": " + AccountEndpoints.DEVICES);
    }

    private static Notification waitForNotification(Host host) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50; i++) {
            if (!shadowOf(manager).getAllNotifications().isEmpty()) {
                return shadowOf(manager).getAllNotifications().get(0);
            }
            host.settle(200);
        }
        throw new AssertionError("no notification");
    }
}
