/*
 * Plain stand-in for the SDK class com.google.android.maps.MapController, written for this project.
 * It keeps only what the app calls: it remembers the last centre and span, and redraws its view.
 */
package com.google.android.maps;

public class MapController {

    private final MapView mapView;
    private GeoPoint center;
    private int latitudeSpan;
    private int longitudeSpan;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Centres the map on the point at once (no animation).
     */
    public void animateTo(GeoPoint point) {
        center = point;
        mapView.invalidate();
    }

    /**
     * Keeps the span, in microdegrees.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // The span is stored exactly as given, whereas the real controller picks the zoom level
        // that fits it.
        latitudeSpan = latSpanE6;
        longitudeSpan = lonSpanE6;
        mapView.invalidate();
    }

    /** The last centre given to animateTo, or null. */
    public GeoPoint getCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return latitudeSpan;
    }

    public int getLongitudeSpan() {
        return longitudeSpan;
    }
}
