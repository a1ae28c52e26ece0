/*
 * Reports device registration changes to the push server at the push_server_url resource. It sends
 * a JSON device record built from build properties, the package name and the given sender ID,
 * registration ID and platform. Registration retries on I/O failures with a growing delay and, on
 * success, marks the device as registered both in the GCM registrar and in the static
 * serverNotified flag. Unregistration makes a single attempt. Both report progress and results
 * through CommonUtilities broadcasts, and both block the calling thread on network I/O, so they
 * belong off the main thread.
 */
package com.evrorex;

import android.content.Context;
import android.util.Log;

import com.evrorex.service.config.ConfigService;
import com.evrorex.service.util.HttpClientHelper;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.ui.framework.Session;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public final class ServerUtilities {

    /**
     * Register makes at most this many POSTs per call.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random RANDOM = new Random();

    /**
     * Set to true by a successful register and left unchanged by unregister, so only
     * setServerNotified clears it.
     */
    private static boolean serverNotified = false;
    
    /**
     * Register a device with the push server.
     *
     * @return whether the registration succeeded or not.
     */
	public static boolean register(final Context context, final String senderId, final String regId, final String type) {
		// A null or blank ID returns false before any network call or message.
		if (regId == null || regId.trim().length() == 0) return false;
    	Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
        String serverUrl = context.getString(R.string.push_server_url) + "/push/register";
        String appCode = Session.getInstance().getApplicationContext().getString(R.string.server_app_id);
        // The first delay is 2000 ms plus 0 to 999 random ms and doubles after each failure. With
        // a random 500, the waits are 2500, 5000, 10000 and 20000 ms between the five attempts.
        long backoff = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
            try {
                CommonUtilities.displayMessage(context, context.getString(R.string.server_registering, i, MAX_ATTEMPTS), "");
                DeviceRegistration deviceRegistration = new DeviceRegistration();
            	deviceRegistration.setAppCode(appCode);
            	deviceRegistration.setAppID(ConfigService.getPackageAppId());
            	deviceRegistration.setDeviceName(android.os.Build.MODEL);
            	deviceRegistration.setDeviceOS(android.os.Build.VERSION.RELEASE);
            	deviceRegistration.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.PRODUCT);
            	deviceRegistration.setEnabled(true);
            	deviceRegistration.setAppPackage(Session.getInstance().getApplicationContext().getPackageName());
            	deviceRegistration.setPlatform(type);
            	deviceRegistration.setRegistrationID(regId);
            	deviceRegistration.setSenderID(senderId);
            	// Sandbox is true only when the package name equals com.evrorex, ignoring case.
            	deviceRegistration.setSandbox("com.evrorex".equalsIgnoreCase(Session.getInstance().getApplicationContext().getPackageName()));
            	// Any non-200 answer throws IOException here, so the flags and success message
            	// below are set only after the server accepted the record.
            	post(serverUrl, deviceRegistration);
            	serverNotified = true;
                GCMRegistrar.setRegisteredOnServer(context, true);
            	String message = context.getString(R.string.server_registered);
                CommonUtilities.displayMessage(context, message, "");
                return true;
            } catch (IOException e) {
                Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i, e);
                // The last failure skips the sleep and falls through to the error message.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Log.d(CommonUtilities.TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d(CommonUtilities.TAG, "Thread interrupted: abort remaining retries!");
                    // Interruption restores the thread's interrupt status and gives up at once,
                    // without the error broadcast.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            }
        }
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
        CommonUtilities.displayMessage(context, message, "");
        return false;
	}
	
    /**
     * Unregister a device from the push server.
     */
	static void unregister(final Context context, final String senderId, final String regId, final String type) {
        Log.i(CommonUtilities.TAG, "unregistering device (regId = " + regId + ")");
        String serverUrl = context.getString(R.string.push_server_url) + "/push/unregister";
        String appCode = Session.getInstance().getApplicationContext().getString(R.string.server_app_id);
        // One attempt only. On failure the registered-on-server mark is left as it was and the
        // exception message is broadcast.
        try {
            DeviceRegistration deviceRegistration = new DeviceRegistration();
        	deviceRegistration.setAppCode(appCode);
        	deviceRegistration.setAppID(ConfigService.getPackageAppId());
        	deviceRegistration.setDeviceName(android.os.Build.MODEL);
        	deviceRegistration.setDeviceOS(android.os.Build.VERSION.RELEASE);
        	deviceRegistration.setDeviceType(android.os.Build.MANUFACTURER + " " + android.os.Build.PRODUCT);
        	// The record matches the one in register except that enabled is false.
        	deviceRegistration.setEnabled(false);
        	deviceRegistration.setAppPackage(Session.getInstance().getApplicationContext().getPackageName());
        	deviceRegistration.setPlatform(type);
        	deviceRegistration.setRegistrationID(regId);
        	deviceRegistration.setSenderID(senderId);
        	deviceRegistration.setSandbox("com.evrorex".equalsIgnoreCase(Session.getInstance().getApplicationContext().getPackageName()));
        	post(serverUrl, deviceRegistration);
            GCMRegistrar.setRegisteredOnServer(context, false);
            String message = context.getString(R.string.server_unregistered);
            CommonUtilities.displayMessage(context, message, "");
        } catch (IOException e) {
            String message = context.getString(R.string.server_unregister_error, e.getMessage());
            CommonUtilities.displayMessage(context, message, "");
        }
        
    }

    /**
     * Issue a POST request to the server; a failure, or an answer other than 200, throws.
     *
     * @param endpoint POST address.
     */
    private static void post(String endpoint, Object object) throws IOException {
        Log.v(CommonUtilities.TAG, "Calling " + endpoint);
        HttpPost httppost = new HttpPost(endpoint);
        // The object is serialized to JSON by the shared ParserHelper mapper and sent as UTF-8.
        httppost.setEntity(new StringEntity(ParserHelper.getObjectMapper().writeValueAsString(object), "UTF8"));
        httppost.setHeader("Content-type", "application/json");
        HttpResponse response = HttpClientHelper.getInstance().getHttpClient().execute(httppost, null);
        // The body is consumed before the status check, so the connection is released even when
        // the call then throws.
        EntityUtils.consume(response.getEntity());
        // Only exactly 200 counts as success, so 201 or 204 would also throw.
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IOException("Post failed with error code " + response.getStatusLine().getStatusCode());
        }
    }

	public static boolean isServerNotified() {
		return serverNotified;
	}

	public static void setServerNotified(boolean serverNotified) {
		ServerUtilities.serverNotified = serverNotified;
	}
    
}
