// Stand-in for the legacy Google AdMob SDK's AdRequest (not served): an empty request.
package com.google.ads;

public class AdRequest {

    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    public AdRequest() {
    }
}
