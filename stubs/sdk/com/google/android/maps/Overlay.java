/*
 * Plain stand-in for the SDK class com.google.android.maps.Overlay, written for this project.
 * It keeps only what the app uses: a base class with a drawing hook that MapView calls.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /**
     * Called by MapView on each draw; does nothing unless overridden.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
