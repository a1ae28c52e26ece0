/*
 * Handles a failed Google Play services connection for GooglePlayHelper by either showing the
 * platform's error dialog or starting the offered resolution flow. Both paths go through the
 * application's main activity. The resolution result comes back to that activity under
 * GooglePlayHelper.RESOLVE_CONNECTION_REQUEST_CODE.
 */
package com.evrorex.service.play;

import android.content.IntentSender;
import android.util.Log;

import com.evrorex.ui.ABApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

class GooglePlayConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
 
    final GooglePlayHelper helper;

    GooglePlayConnectionFailedListener(GooglePlayHelper helper) {
        this.helper = helper;
    }
        
    
    public void onConnectionFailed(ConnectionResult result) {

        Log.d("ConnectionCallbacks", "Connection Failed: " + result.getErrorCode());      
            
        // With no resolution the user can only be told, so a dialog is shown with request code 0.
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), ABApplication.getMainActivity(), 0).show();
            return;
        } else {
            try {
                // Launches the fix-up activity; the outcome returns to the main activity's result
                // handler.
                result.startResolutionForResult(ABApplication.getMainActivity(), GooglePlayHelper.RESOLVE_CONNECTION_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent.
                Log.i("ConnectionCallbacks", "Send intent failed", e);
            }
        }
    }    
}
