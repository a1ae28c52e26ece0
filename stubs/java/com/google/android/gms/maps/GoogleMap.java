// Stand-in for Google Play services' GoogleMap (served only as an AAR). Nothing is drawn: the map keeps
// the markers and polygons added and the camera target, and calls the listeners the app sets when a
// marker or the my-location button is tapped (tapMarker, tapMyLocationButton) or the location changes
// (setMyLocation). Those three and the get* inspectors are the stand-in's own.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private Location myLocation;
    private LatLng cameraTarget = new LatLng(0, 0);
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Removes all markers and polygons. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + polygons.size(), options);
        polygons.add(polygon);
        return polygon;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
    }

    /** A tap on the marker: the listener decides; unless it consumes the tap, the camera centres on the marker. */
    public boolean tapMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        cameraTarget = marker.getPosition();
        return false;
    }

    /** A tap on the my-location button: unless the listener consumes it, the camera centres on the location. */
    public boolean tapMyLocationButton() {
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
            return true;
        }
        if (myLocation != null) {
            cameraTarget = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        return false;
    }

    /** A location fix; reported to the listener while the my-location layer is enabled. */
    public void setMyLocation(Location location) {
        myLocation = location;
        if (myLocationEnabled && myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
