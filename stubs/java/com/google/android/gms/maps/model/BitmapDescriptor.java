// Stand-in for Google Play services' BitmapDescriptor (served only as an AAR): names the image file.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final String path;

    BitmapDescriptor(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
