// Stand-in for Google Play services' CameraUpdate (served only as an AAR): a camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }

    LatLng getTarget() {
        return target;
    }
}
