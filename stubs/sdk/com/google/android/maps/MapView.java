/*
 * Plain stand-in for the SDK class com.google.android.maps.MapView, written for this project.
 * It keeps only what the app calls. No tiles are loaded: it paints a plain light-green background
 * and lets each overlay draw over it. The centre of the view stands for the controller's centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFDCEDC8;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean builtInZoomControls = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        // The flag is only stored and no zoom buttons appear, whereas the real view shows them
        // when it is true.
        builtInZoomControls = on;
    }

    /** The live list of overlays, drawn in order. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for(Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }
}
