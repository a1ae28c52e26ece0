/*
 * Receives connection state changes for GooglePlayHelper's client; each callback only writes a
 * debug line under the ConnectionCallbacks tag.
 */
package com.evrorex.service.play;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

class GooglePlayConnectionStateListener implements GoogleApiClient.ConnectionCallbacks {

    final GooglePlayHelper helper;

    GooglePlayConnectionStateListener(GooglePlayHelper helper) {
        this.helper = helper;
    }
    
        
    public void onDisconnected() {
        Log.d("ConnectionCallbacks", "Disconnected.");
    }


    public void onConnected(Bundle arg0) {
        Log.d("ConnectionCallbacks", "Connected.");
    }


    public void onConnectionSuspended(int cause) {
        Log.d("ConnectionCallbacks", "Suspended: " + cause);
    }

}
