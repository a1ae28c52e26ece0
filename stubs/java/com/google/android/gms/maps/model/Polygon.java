// Stand-in for Google Play services' Polygon (served only as an AAR): a polygon kept by GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final String id;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Polygon(String id, PolygonOptions options) {
        this.id = id;
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.holes = new ArrayList<List<LatLng>>(options.getHoles());
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
